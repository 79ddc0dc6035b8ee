/*
 * Holds the images, sizes and tuning values for one kind of game object, such as an item or a
 * fighter. Each constructor picks one of two image layouts from the clipped flag: four separate
 * frame images, or one clip image. Named animations are stored as small int arrays that give a
 * region within that image. getFrame then returns the frame image or the clip image, depending on
 * the same flag.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class GameObject
{
	String category;
	String name;
	int type; //type index of the object
	/**
	 * The constructors fill only indices 0 to 3, so the other slots stay null.
	 */
	Image[] frames = new Image[10]; //stores the animation frame images
	Image clipImage; //clip image, for if clipping is active
	int frameWidth;
	int frameHeight;
	int hitWidth;
	int hitHeight;
	public int firepower = 0;
	public int speed = 1;
	boolean collidable = false;
	boolean clipped = false; //if true, a single clip image is used instead of separate frame images
	Hashtable animations = new Hashtable(); //all animations for this object
	
	
	public GameObject(String category, String name, int type, boolean clipped)
	{
		this.category = category;
		this.name = name;
		this.type = type;
		this.clipped = clipped;

		//load resources
		try
		{
			if (!clipped)
			{
				// Loads 1.png to 4.png into frames[0] to frames[3]. A failed load ends the loop
				// silently, and the remaining frames stay null.
				for (int f = 0; f <= 3; f++) {
					frames[f] = Image.createImage("/objects/" + category + "/" + name + "/" + (f + 1) + ".png");
				}
			} else {
				clipImage = Image.createImage("/objects/" + category + "/" + name + "/clip.png");
			}
		} catch (Exception exc) {}
		// This constructor takes no sizes, so every frame and hit dimension defaults to 1.
		frameWidth = 1;
		frameHeight = 1;
		hitWidth = 1;
		hitHeight = 1;
	}
	
	
	public GameObject(String category, String name, int type, boolean clipped, int frameWidth, int frameHeight, int hitWidth, int hitHeight)
	{
		this.category = category;
		this.name = name;
		this.type = type;
		this.clipped = clipped;

		//load resources
		try
		{
			if (!clipped)
			{
				for (int f = 0; f <= 3; f++) {
					frames[f] = Image.createImage("/objects/" + category + "/" + name + "/" + (f + 1) + ".png");
				}
			} else {
				clipImage = Image.createImage("/objects/" + category + "/" + name + "/clip.png");
			}
		} catch (Exception exc) {}
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.hitWidth = hitWidth;
		this.hitHeight = hitHeight;
	}
	
	
	public void setSpeed(int speed)
	{
		this.speed = speed;
	}
	

	public void setFirepower(int firepower)
	{
		this.firepower = firepower;
	}
	

	public void setCollidable(boolean collidable)
	{
		this.collidable = collidable;
	}
	

	public void addAnimation(int index, String name, int startX, int frameWidth, int frameHeight)
	{
		// Array order is {startX, frameWidth, frameHeight}. For example, "move1" at 39 with size
		// 13x25 is stored as {39, 13, 25}. Adding a name again replaces its earlier entry.
		int[] dimensions = {startX, frameWidth, frameHeight};
		animations.put(name, dimensions);
	}
	
	
	public int[] getAnimation(String name)
	{
		if (animations.containsKey(name))
		{
			return (int[])animations.get(name);
		} else {
			return null;
		}
	}
	

	public Image getFrame(int index)
	{
		// A clipped object returns the same clip image for any index.
		if (!clipped)
		{
			return frames[index];
		} else {
			return clipImage;
		}
	}
	
	
	public Image getClipImage()
	{
		return clipImage;
	}
	

	public int getFrameWidth()
	{
		return frameWidth;
	}


	public int getFrameHeight()
	{
		return frameHeight;
	}
	

	public int getHitWidth()
	{
		return hitWidth;
	}


	public int getHitHeight()
	{
		return hitHeight;
	}

}//end of object
