/*
 * Base sprite with a pixel position, current, next and target tiles, status flags, scores and
 * animation data from a GameObject template. Its move, think, collide, interact, react, fire and
 * animate hooks do nothing here; Chaser overrides move, think and collide. Without a template the
 * getters return defaults: speed 1, firepower 0, not collidable and not clipped.
 */
import javax.microedition.lcdui.Image;

public class Sprite {

  public int posX;
  public int posY;
  public int targetCol;
  public int targetRow;
  public int col;
  public int row;
  public int nextCol;
  public int nextRow;
  public boolean solid = true;
  public boolean alive = true;
  public boolean started = false;
  public boolean armed = true;
  public boolean firing = false;
  public boolean frozen = false;
  public boolean item = false;
  String state = "still";

  /**
   * Chaser alternates this between 0 and 1 while moving.
   */
  public int toggle = 0;
  public int bonus = 0;
  public int hits = 0;
  public int catches = 0;

  // necessary to get the spec for anim, etc
  public GameObject info;

  public int health = 100;
  public boolean hit = false;
  public Sprite partner = null;

  public int direction = DOWN;
  // UP = 1 DOWN = 2 LEFT = 3 RIGHT = 4

  public long timer = 0;
  public Image image;

  public Image stateImage;
  public int[] pixels;

  /**
   * Starts at the cap of 15 that Chaser counts back up to after a reset.
   */
  public int animTimer = 15;

  public int used = 0;
  int kind;
  public MazeCanvas game;
  public String name;

  public int level = 0;
  public boolean dying = false;

  /**
   * speed is not stored here; Chaser keeps its own.
   */
  public Sprite(MazeCanvas canvas, String name, GameObject template, int x, int y, int speed) {
    game = canvas;
    info = template;
    setFrame(0);
    this.name = name;
    posX = x;
    posY = y;
    kind = Sprite.NORMAL;
  }

  /**
   * Places the sprite at 10,10.
   */
  public Sprite(MazeCanvas canvas, String name, GameObject template, int speed) {
    game = canvas;
    info = template;
    setFrame(0);
    this.name = name;
    posX = 10;
    posY = 10;
    kind = Sprite.NORMAL;
  }

  /**
   * Constructors without a template leave info and image null, so setFrame and setState load
   * nothing.
   */
  public Sprite(MazeCanvas canvas, String name, int speed) {
    game = canvas;
    info = null;
    this.name = name;
    posX = 10;
    posY = 10;
    kind = Sprite.NORMAL;
  }

  public Sprite(MazeCanvas canvas, String name, int x, int y, int speed) {
    game = canvas;
    info = null;
    this.name = name;
    posX = x;
    posY = y;
    kind = Sprite.NORMAL;
  }

  void setFrame(int id) {
    if (info != null) {
      image = info.getFrame(id);
    }
  }

  public Image getImage() {
    return image;
  }

  /**
   * The state name also selects the animation pixels from the template.
   */
  public void setState(String s) {
    state = s;
    if (info != null) {
      pixels = info.getAnimation(s);
    }
  }

  void move() {

  }

  public void interact(Sprite t) {
  }

  public void react(Sprite t) {
  }

  public void collide(Sprite t) {
  }

  void fire(Sprite who, int dir, int spd) {

  }

  void animate() {
  }

  void think() {
  }

  boolean getHit() {
    return hit;
  }

  /**
   * used may equal getSpeed, e.g. speed 1 allows used 0 and 1.
   */
  boolean canMove() {
    if ((used <= this.getSpeed()) && alive) {
      return true;
    }
    return false;
  }

  public boolean isCollidable() {
    if (info != null) {
      return info.collidable;
    }
    return false;
  }

  boolean getAlive() {
    return alive;
  }

  void kill() {
    alive = false;
  }

  public int getFirepower() {
    if (info != null) {
      return info.firepower;
    }
    return 0;
  }

  public int getSpeed() {
    if (info != null) {
      return info.speed;
    }
    return 1;
  }

  public boolean isClipped() {
    if (info != null) {
      return info.clipped;
    }
    return false;
  }

  /**
   * Chaser builds state names from these, so DOWN gives "move2".
   */
  public static final int UP = 1;
  public static final int DOWN = 2;
  public static final int LEFT = 3;
  public static final int RIGHT = 4;

  // kinds
  public static final int NORMAL = 0;
}
