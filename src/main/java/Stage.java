/**
 * Holds a level number with grid, floor, overlay and cost tables, a score list, and tick, elapsed
 * and delay timing fields; isAllowed accepts every sprite id.
 */
public class Stage {
  public int level;
  public int[][] grid;
  public int[][] floor;
  public int tick = 0;
  public boolean started = false;
  public int[][] overlay;
  public int[][] costs;
  public int[] scores;
  public int elapsed = 0;
  public int delay = 500;

  public Stage(int map, int tileSize) {
    level = map;
  }

  public void loadGrid(int[][] m) {
  }

  public void update(int deltaX, int deltaY) {
  }

  public void onPress(int xPressed, int yPressed) {
  }

  public void paint(int x, int y) {
  }

  public void setCell(int col, int row, int val) {
  }

  public boolean isAllowed(int sprId) {
    return true;
  }
}
