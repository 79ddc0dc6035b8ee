import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the record store cwData: record 1 holds the high-score list, records 2 to 5 hold levels 1
 * to 4 in the form LevelLoadingScreen reads.
 */
class ScoreStore
{
	private final gocha game;
	
	//character names for the selection 1 to 4
	private String[] characterNames = {"Landlord", "Bruiser", "Milkman", "Geek"};
	
	/**
	 * Floor of each level: rows end with '#' and every value ends with ','. 0 is open floor, a
	 * value above 0 a wall drawn from column value-1 of the tile strip.
	 */
	private String[] floors = {
		"1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,2,2,0,0,0,0,0,2,2,0,0,1,#"
			+ "1,0,0,2,0,0,0,0,0,0,0,2,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,2,2,2,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,2,2,2,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,2,0,0,0,0,0,0,0,2,0,0,1,#"
			+ "1,0,0,2,2,0,0,0,0,0,2,2,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,#",
		"1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,#"
			+ "1,0,0,0,0,0,0,1,0,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,0,1,0,0,0,0,0,0,1,#"
			+ "1,0,0,2,2,0,0,0,0,0,2,2,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,2,0,0,0,2,0,0,0,0,1,#"
			+ "1,1,1,0,0,0,0,0,0,0,0,0,1,1,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,1,1,0,0,0,0,0,0,0,0,0,1,1,1,#"
			+ "1,0,0,0,0,2,0,0,0,2,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,2,2,0,0,0,0,0,2,2,0,0,1,#"
			+ "1,0,0,0,0,0,0,1,0,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,0,1,0,0,0,0,0,0,1,#"
			+ "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,#",
		"1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,2,2,2,0,2,0,2,0,2,2,2,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,2,0,0,0,2,0,2,0,0,0,2,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,2,0,0,2,0,0,0,2,0,0,2,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,2,0,0,2,0,0,0,2,0,0,2,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,2,0,0,0,2,0,2,0,0,0,2,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,2,2,2,0,2,0,2,0,2,2,2,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,#",
		"1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,#"
			+ "1,0,0,0,0,0,0,1,0,0,0,0,0,0,1,#"
			+ "1,0,2,2,0,0,0,1,0,0,0,2,2,0,1,#"
			+ "1,0,0,2,0,0,0,0,0,0,0,2,0,0,1,#"
			+ "1,0,0,0,0,0,2,2,2,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,1,0,0,2,0,0,0,0,0,2,0,0,1,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,1,0,0,2,0,0,0,0,0,2,0,0,1,1,#"
			+ "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,#"
			+ "1,0,0,0,0,0,2,2,2,0,0,0,0,0,1,#"
			+ "1,0,0,2,0,0,0,0,0,0,0,2,0,0,1,#"
			+ "1,0,2,2,0,0,0,1,0,0,0,2,2,0,1,#"
			+ "1,0,0,0,0,0,0,1,0,0,0,0,0,0,1,#"
			+ "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,#"
	};
	
	//one "col,row,#" per enemy
	private String[] layouts = {
		"2,2,#12,12,#",
		"2,1,#12,1,#6,12,#",
		"1,1,#13,1,#1,13,#13,13,#",
		"1,1,#13,1,#1,13,#13,13,#7,3,#"
	};
	
	//rows, cols, enemy count, enemy speed base, player column, player row
	private int[][] levelSpecs = {
		{15, 15, 2, 2, 7, 7},
		{15, 15, 3, 2, 7, 7},
		{15, 15, 4, 3, 7, 7},
		{15, 15, 5, 3, 7, 7}
	};
	
	
	ScoreStore(gocha game)
	{
		this.game = game;
	}
	
	
	/**
	 * Fills a new store with the high-score list and the levels, or reads the stored list back
	 */
	void load() throws Exception
	{
		RecordStore recordStore = RecordStore.openRecordStore("cwData", true);
		try
		{
			if (recordStore.getNumRecords() == 0)
			{
				byte[] data = listRecord(game.highScoreList);
				recordStore.addRecord(data, 0, data.length);
				for (int i = 0; i < floors.length; i++)
				{
					data = levelRecord(i);
					recordStore.addRecord(data, 0, data.length);
				}
			} else {
				DataInputStream inData = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				game.highScoreList = inData.readUTF();
			}
		} finally {
			recordStore.closeRecordStore();
		}
	}
	
	
	/**
	 * Puts the result into the list at its rank, keeps the top five and stores the list
	 */
	void save(int score, String name, int character, String list) throws Exception
	{
		Vector entries = new Vector();
		int rank = -1;
		for (int start = 0; start < list.length(); )
		{
			int end = list.indexOf("#", start) + 1;
			String entry = list.substring(start, end);
			//the score is the third field; a tie goes below the older entry
			int scoreStart = entry.indexOf("*", entry.indexOf("*") + 1) + 1;
			if (rank < 0 && score > Integer.parseInt(entry.substring(scoreStart, entry.indexOf("*", scoreStart))))
			{
				rank = entries.size();
			}
			entries.addElement(entry);
			start = end;
		}
		if (rank < 0)
		{
			rank = entries.size();
		}
		entries.insertElementAt(name + "*" + characterNames[character - 1] + "*" + score + "*#", rank);
		
		StringBuffer newList = new StringBuffer();
		for (int i = 0; i < entries.size() && i < 5; i++)
		{
			newList.append(entries.elementAt(i));
		}
		
		RecordStore recordStore = RecordStore.openRecordStore("cwData", true);
		try
		{
			byte[] data = listRecord(newList.toString());
			recordStore.setRecord(1, data, 0, data.length);
		} finally {
			recordStore.closeRecordStore();
		}
		game.highScoreList = newList.toString();
	}
	
	
	private byte[] listRecord(String list) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		DataOutputStream outData = new DataOutputStream(outStream);
		outData.writeUTF(list);
		return outStream.toByteArray();
	}
	
	
	/**
	 * Writes a level in the order LevelLoadingScreen.run reads it; elapsed time starts at 0
	 */
	private byte[] levelRecord(int index) throws Exception
	{
		int[] specs = levelSpecs[index];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		DataOutputStream outData = new DataOutputStream(outStream);
		outData.writeUTF(floors[index]);
		outData.writeInt(specs[0]); //rows
		outData.writeInt(specs[1]); //cols
		outData.writeUTF(layouts[index]);
		outData.writeInt(specs[2]); //enemy count
		outData.writeInt(specs[3]); //level
		outData.writeInt(specs[4]); //player column
		outData.writeInt(specs[5]); //player row
		outData.writeInt(0); //elapsed time
		outData.writeLong(0); //elapsed millis
		return outStream.toByteArray();
	}
	
}
