/*
 * Runs one level of a tile-map chase game on a full-screen canvas. startLevel builds the occupancy
 * grid, places enemies at spawnLayout cells and the player at playerCol/playerRow, centres the
 * view on the player and starts a thread whose run loop drives play. Each pass of that loop calls
 * updateGame, which drops pickups on random free tiles, expires items and removes sprites that are
 * dead or cannot move, moves every sprite, and then lets sortEntities re-order them by posY and
 * resolve item collisions. paint draws the map row by row with the sprites standing in each row,
 * then the score and countdown bar or the results panel. The key handlers steer the player and
 * pause, resume or leave through the listener, and floorTiles, spawnLayout, tileImage and the
 * frame and button images must be set before startLevel is called.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas: map, entities, input handling and the game loop.
 */

public class MazeCanvas extends FullCanvas implements Runnable {
  private Canvas parentCanvas;
  /**
   * Set by pauseGame and cleared by resumeGame; while it is true, paint shows the resume button
   * and a centred "Pause" label.
   */
  private boolean paused;
  private boolean gameOver;
  private boolean levelSolved;
  /**
   * True from startLevel until run sees 1 s pass; meanwhile run skips updateGame and both key
   * handlers ignore input.
   */
  private boolean showingReady;
  /**
   * All current sprites; sortEntities replaces this Vector on every update with a new one ordered
   * by descending posY, which paint walks backwards.
   */
  private Vector entities;
  public Vector enemies, pickups;
  /**
   * run keeps looping only while this still refers to its own thread, so setting it to null stops
   * the loop after the current pass.
   */
  private Thread gameThread;
  /**
   * Level length in ms, added to the time the ready overlay ends to give deadline.
   */
  int timeLimit=60000;
  long deadline;    // end time of the current level (ms)
  /**
   * Minimum ms between random pickup drops; the gap is ignored while pickupCount is 0.
   */
  public int spawnInterval=1000;
  private Random random=new Random();
  /**
   * Milliseconds run waits after each repaint, which limits the loop to at most 25 passes per
   * second.
   */
  private int sleepMillis=40;
  int screenWidth,screenHeight;
  public int mapAreaWidth,mapAreaHeight;
  public int mapOffsetLeft,mapOffsetTop;
  int maxPickups=10;
  /**
   * Raised by spawnItem and random drops, reset by startLevel, and lowered by updateGame for every
   * sprite it removes, whatever its kind.
   */
  int pickupCount=0;
  long unusedDelay=2000L;
  /**
   * startLevel adds levelNumber-1 on each call, so the rise accumulates: from 3, startLevel(1)
   * keeps 3 and a later startLevel(3) makes 5; the value is the first stat given to each enemy.
   */
  int level=3;
  Chaser player;
  int playerCol;        // columnn of player on map
  int playerRow;        // row of player on map
  /**
   * Set by keyPressed for the matching direction; keyReleased clears all five movement flags on
   * any key release but leaves attackHeld set.
   */
  public boolean moveHeld=false,moveUpHeld=false,moveLeftHeld=false,
      moveRightHeld=false,moveDownHeld=false,attackHeld=false;
  /**
   * Selects the player's stats in startLevel; 1 to 3 have their own sets, and any other value uses
   * the default set.
   */
  public int characterIndex=1;
  /**
   * Start time of the ready overlay, then of the running level; run ends the overlay once more
   * than 1000 ms have passed since it.
   */
  public long lastUpdate=-1;
  long lastSpawn=0;
  /**
   * Time of the latest updateGame pass; paint's countdown and resumeGame's pause length are
   * measured from it rather than from the clock.
   */
  private long now;
  private int unusedState,unusedCounter;        // UNUSED
  int pickupKind=7;
  int unusedFlag=0;
  /**
   * Indexed [row][col]; 0 is walkable floor, and a positive value v draws the tileWidth-wide slice
   * of tileImage starting v-1 tiles from its left edge.
   */
  public int[][] floorTiles;
  /**
   * Same shape as floorTiles: 0 free, 1 player or enemy, 2 item; isOpenTile treats only 1 as
   * blocking.
   */
  public int[][] occupied;
  int[][] spawnLayout;
  /**
   * Screen offset of the map's top-left corner; startLevel clamps it between
   * screenWidth-mapPixelWidth and 0, and does the same for Y.
   */
  int mapPixelOffsetX=0;
  int mapPixelOffsetY=0;
  int mapPixelWidth=0;
  int mapPixelHeight=0;
  int tileWidth=20;
  int tileHeight=20;
  Image tileImage;
  int unusedSize=2;
  int itemSerial=0;
  /**
   * Receives showMenu when the player leaves and showGameOver with the results after the end.
   */
  gocha listener;

  Image unusedImage;  // UNUSED
  Image[] digitImages=new Image[5];
  Image[] hudImages=new Image[2];
  Image pauseImage;
  Image backImage; 
  Image resumeImage;
  /**
   * Holds the get-ready picture during the ready phase and the results frame on game over; paint
   * clears it at other times.
   */
  Image overlayImage=null;
  /**
   * Index 0 also supplies the timer icon in the status bar; random drops use indexes 0 to 2, and
   * other items use index 1. In actorFrames, index 0 is the player and index 1 every enemy.
   */
  GameObject[] itemFrames=new GameObject[5];
  GameObject[] actorFrames=new GameObject[2];

  /**
   * Only stores the listener; the map arrays and images are assigned separately and must be in
   * place before startLevel.
   */
  MazeCanvas(gocha listener) {
    this.listener=listener;
  }

  /**
   * Each enemy, and then the player, is passed a fresh Pickup through collide right after it is
   * created.
   */
  void startLevel(int levelNumber) {
    // The four stats follow the player flag in the player's Chaser constructor, in this order.
    int[] specs=new int[4];
    Chaser enemy;
    Pickup item;
    
    // stats of the selected character
    if (characterIndex==1) {
        specs[0]=7;
        specs[1]=8;
        specs[2]=4;
        specs[3]=500;
    } else if (characterIndex==2) {
        specs[0]=5;
        specs[1]=10;
        specs[2]=3;
        specs[3]=1000;
    } else if (characterIndex==3) {
        specs[0]=8;
        specs[1]=3;
        specs[2]=3;
        specs[3]=1200;
    } else {
        // default
        specs[0]=7;
        specs[1]=5;
        specs[2]=3;
        specs[3]=800;
    }
    showingReady=true;

    // A missing image is ignored, leaving overlayImage as it was.
    try {
        overlayImage=Image.createImage("/getready.png");
    } catch (Exception e) {
    }
    mapPixelWidth=floorTiles[0].length*tileWidth;
    mapPixelHeight=floorTiles.length*tileHeight;
    occupied=new int[floorTiles.length][floorTiles[0].length];
    pickupCount=0;
    level=level+(levelNumber-1);
    now=System.currentTimeMillis();
    gameOver=false;
    paused=false;
    screenWidth=getWidth();
    screenHeight=getHeight();
    // Leaves a 10 px margin on each side: a 176 px wide screen gives a 156 px area starting at 10.
    mapAreaWidth=screenWidth-20;
    mapAreaHeight=screenHeight-20;
    mapOffsetLeft=(screenWidth-mapAreaWidth)/2;
    mapOffsetTop=(screenHeight-mapAreaHeight)/2;

    for (int r=0;r<floorTiles.length;r++) {
        for (int c=0;c<floorTiles[0].length;c++)
            occupied[r][c]=0;
    }
    entities=new Vector();
    enemies=new Vector();
    pickups=new Vector();

    int eX,eY;
    // create initial enemy state and location
    for (int j=0;j<spawnLayout.length;j++) {
        // Sprites stand at the centre of their cell: column 3 gives 3*20+10 = 70.
        eX=spawnLayout[j][0]*tileWidth+tileWidth/2; // spawn locations on map
        eY=spawnLayout[j][1]*tileHeight+tileHeight/2;
        int eCol=spawnLayout[j][0];
        int eRow=spawnLayout[j][1];
        // initial enemy
        enemy=new Chaser(this,"enemy "+j,actorFrames[1],eX,eY,false,level,5,8,1000);
        entities.addElement(enemy);
        enemies.addElement(enemy);
        occupied[eRow][eCol]=1;    // 1=player/enemy, 2=item
        // create extra items
        item=new Pickup(this,"item "+j,itemFrames[1],1,1,1,false,1);
        entities.addElement(item);
        pickups.addElement(item);
        enemy.collide(item);
    }

    // create player itself
    int pCol=playerCol;
    int pRow=playerRow;
    eX=pCol*tileWidth+tileWidth/2;
    eY=pRow*tileHeight+tileHeight/2;
    player=new Chaser(this,"player",actorFrames[0],eX,eY,true,specs[0],specs[1],specs[2],specs[3]);
    entities.addElement(player);
    occupied[pRow][pCol]=1;    // 1=player/enemy, 2=item

    // layout map
    mapPixelOffsetX=-eX+screenWidth/2;
    mapPixelOffsetY=-eY+screenHeight/2;
    if (mapPixelOffsetX>0)
        mapPixelOffsetX=0;
    else if (mapPixelOffsetX<screenWidth-mapPixelWidth)
        mapPixelOffsetX=screenWidth-mapPixelWidth;
    if (mapPixelOffsetY>0)
        mapPixelOffsetY=0;
    else if (mapPixelOffsetY<screenHeight-mapPixelHeight)
        mapPixelOffsetY=screenHeight-mapPixelHeight;

    // initial item
    item=new Pickup(this,"item",itemFrames[1],1,1,1,false,1);
    entities.addElement(item);
    pickups.addElement(item);
    player.collide(item);

    // lastUpdate starts the 1 s ready timer; this deadline is provisional, because run sets it
    // again when the overlay ends.
    gameThread=new Thread(this);
    lastUpdate=System.currentTimeMillis();
    deadline=lastUpdate+timeLimit;
	gameThread.start();
  }

  /**
   * Draws tile rows top to bottom and, after each row, the sprites whose row equals it, so sprites
   * lower on the map overlap those above them.
   */
  public void paint(Graphics g){
    int imageX,imageY;
    int pX,pY,pWidth,pHeight,pRow,pCol;
    String msg;
    Sprite actor;
    Image image;
    Font f1=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(f1);
    
    // grass
    g.setColor(211,255,123);
    g.fillRect(0,0,screenWidth,screenHeight);

    int firstY=0,lastY=0,firstX=0,lastX=0;
    // draw tiles
    firstY=Math.abs(mapPixelOffsetY/tileHeight);
    lastY=screenHeight/tileHeight+firstY+2;
    if (floorTiles.length<lastY)
        lastY=floorTiles.length;
    firstX=Math.abs(mapPixelOffsetX/tileWidth);
    lastX=screenWidth/tileWidth+firstX+2;
    if (floorTiles[0].length<lastX)
        lastX=floorTiles[0].length;

    // Any exception in the drawing below is caught at the end of paint, which leaves the rest of
    // that frame undrawn.
    try {
        for (int i=firstY;i<lastY;i++) {
            for (int j=firstX;j<lastX;j++) {
                if (floorTiles[i][j]>0) {
                    imageX=j*tileWidth;
                    // Tiles are drawn half a tile plus 3 px above their cell and clipped to the
                    // full strip height, so taller tile art reaches into the row above.
                    imageY=i*tileHeight-tileHeight/2-3;
                    // Shifts the strip left so the clip shows the wanted slice: value 3 gives 40
                    // px, exposing the third 20 px slice.
                    int offset1=(floorTiles[i][j]-1)*tileWidth;
                    if (mapPixelOffsetX+imageX<screenWidth) {
                        g.setClip(mapPixelOffsetX+imageX,mapPixelOffsetY+imageY,
                                  tileWidth,tileImage.getHeight());
                        g.drawImage(tileImage,
                                  mapPixelOffsetX+imageX-offset1,mapPixelOffsetY+imageY,
                                  g.TOP|g.LEFT);
                    }
                }
            }
            g.setClip(0,0,screenWidth,screenHeight);

            // Walking backwards over the descending-posY order draws sprites with smaller posY
            // first, so within a row the lower one ends up on top.
            for (int k=entities.size()-1;k>=0;k--) {
                actor=(Sprite)entities.elementAt(k);
                pRow=actor.row;
                pCol=actor.col;
                if ((pRow==i)&&(pCol>=firstX)&&(pCol<lastX)) {
                    image=actor.getImage();
                    if ((image!=null)&&(actor.armed)&&(actor.alive)) {
                        // draw energy indicator
                        if (!actor.item) {
                            // Energy bar 4 px above the sprite: a 10 px outline with a fill of
                            // energyTenths()+1 px, for example 6 px for a value of 5.
                            g.setColor(0,0,0);
                            g.drawRect(mapPixelOffsetX+actor.posX-5,mapPixelOffsetY+actor.posY-image.getHeight()-4,10,2);
                            g.fillRect(mapPixelOffsetX+actor.posX-5,mapPixelOffsetY+actor.posY-image.getHeight()-4,((Chaser)actor).energyTenths()+1,2);
                            // The state icon shows only while animTimer is below 15, and it sits
                            // animTimer/2 px higher.
                            if ((actor.stateImage!=null)&&(actor.animTimer<15)) {
                                g.drawImage(actor.stateImage,
                                    mapPixelOffsetX+actor.posX-(actor.stateImage.getWidth()/2),mapPixelOffsetY+actor.posY-image.getHeight()-actor.stateImage.getHeight()-actor.animTimer/2-5,
                                    g.TOP|g.LEFT);
                            }
                        }
                        // animate frames located in map
                        int frame=0;
                        // Unclipped sprites draw their whole image; clipped ones draw one frame
                        // from a strip, where pixels holds the first frame's x, the frame width
                        // and the frame height.
                        if (!actor.isClipped()) {
                            // draw fixed objects in place
                            g.drawImage(image,
                                  mapPixelOffsetX+actor.posX-(image.getWidth()/2),mapPixelOffsetY+actor.posY-image.getHeight(),
                                  g.TOP|g.LEFT);
                        } else {
                            // draw animated frames
                            if (actor.pixels!=null) {
                                pWidth=actor.pixels[1];
                                pHeight=actor.pixels[2];
                                // With pixels {0,16,20} and toggle 1 this gives 16, so the image
                                // is drawn 16 px to the left under a 16x20 clip.
                                frame=actor.pixels[0]+actor.toggle*pWidth;
                                pX=mapPixelOffsetX+actor.posX-pWidth/2;
                                pY=mapPixelOffsetY+actor.posY-pHeight;
                                if ((pX<screenWidth)&&(pY<screenHeight)) {
                                    g.setClip(pX,pY,pWidth,pHeight);
                                    g.drawImage(image, pX-frame, pY, g.TOP|g.LEFT);
                                }
                            }
                        }
                        g.setClip(0,0,screenWidth,screenHeight);
                    }
                }
            }
        }
        // display counter
        if (!gameOver) {
            g.setColor(255,255,255);
            g.fillRect(0,screenHeight-f1.getHeight()-4,screenWidth,f1.getHeight()+5);
            g.setColor(0,0,0);
            // Uses now from the last update, so the countdown stands still while the loop is
            // stopped.
            msg=formatTime(deadline-now);
            g.drawString(padCounter(player.bonus),
                         20,
                         screenHeight-f1.getHeight(),
                         g.TOP|g.LEFT);
            g.drawImage(itemFrames[0].getFrame(0),screenWidth-f1.stringWidth(msg)-30,screenHeight-itemFrames[0].getFrame(0).getHeight(),g.TOP|g.LEFT);
            g.drawString(msg,
                        screenWidth-f1.stringWidth(msg)-15,
                        screenHeight-f1.getHeight(),
                        g.TOP|g.LEFT);
            g.drawRect(0,screenHeight-f1.getHeight()-4,screenWidth-1,f1.getHeight()+3);
            // Softkey hints matching keyPressed: code -6 on the left leaves to the menu, and code
            // -7 on the right toggles pause.
            g.drawImage(backImage,3,screenHeight-backImage.getHeight()-2,g.TOP|g.LEFT);
            if (!paused) {
                g.drawImage(pauseImage,screenWidth-pauseImage.getWidth()-3,screenHeight-pauseImage.getHeight()-2,g.TOP|g.LEFT);
            } else {
                g.drawImage(resumeImage,screenWidth-resumeImage.getWidth()-3,screenHeight-resumeImage.getHeight()-2,g.TOP|g.LEFT);
                g.setColor(0,0,0);
                g.drawString("Pause",
                     screenWidth/2-f1.stringWidth("Pause")/2,
                             screenHeight/2-f1.getHeight()/2,
                     g.TOP|g.LEFT);
                // Clears gameThread again so no loop keeps running while the pause screen is
                // drawn.
                gameThread=null;
            }
        } else {
            // The frame is loaded on each paint because the branch at the end of paint clears
            // overlayImage whenever the ready overlay is not shown; if loading or drawing fails,
            // the catch draws a plain centred "Game Over".
            try {
                overlayImage=Image.createImage("/frame.png");
                String t1="Your hits: "+player.hits;
                String t2="You got hit: "+player.catches;
                String t3="Your score: "+player.bonus;
                g.drawImage(overlayImage,screenWidth/2-overlayImage.getWidth()/2,screenHeight/2-overlayImage.getHeight()/2,g.TOP|g.LEFT);
                g.drawString(t1,
                    screenWidth/2-f1.stringWidth(t1)/2,
                        screenHeight/2-overlayImage.getHeight()/2+45,
                    g.TOP|g.LEFT);
                g.drawString(t2,
                     screenWidth/2-f1.stringWidth(t2)/2,
                         screenHeight/2-overlayImage.getHeight()/2+60,
                     g.TOP|g.LEFT);
                g.drawString(t3,
                            screenWidth/2-f1.stringWidth(t3)/2,
                            screenHeight/2-overlayImage.getHeight()/2+75,
                            g.TOP|g.LEFT);
                f1=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                g.setFont(f1);
                g.setColor(255,0,0);
                g.drawString("Game Over",
                             screenWidth/2-f1.stringWidth("Game Over")/2,
                             screenHeight/2-overlayImage.getHeight()/2+10,
                             g.TOP|g.LEFT);
            } catch (Exception e) {
                g.setColor(0,0,0);
                g.drawString("Game Over",
                             screenWidth/2-f1.stringWidth("Game Over")/2,
                             screenHeight/2-f1.getHeight()/2,
                             g.TOP|g.LEFT);
            }
        }
        if (showingReady) {
            g.drawImage(overlayImage,getWidth()/2-overlayImage.getWidth()/2,getHeight()/2-overlayImage.getHeight()/2,g.TOP|g.LEFT);
        } else {
            if (overlayImage!=null)
                overlayImage=null;
        }
    } catch (Exception e) {
    }

  }

  /**
   * Drop a new item at the given actor's position on the map
   * @param Chaser shooter
   * @param int direction
   * @param int speed
   */
  public void spawnItem(Chaser shooter,int direction, int speed) {
    int mapX=shooter.posX;
    int mapY=shooter.posY;
    Pickup drop=new Pickup(this,"item "+(++itemSerial),itemFrames[1],speed,mapX,mapY,true,direction);
    // Links the drop back to the sprite that made it.
    drop.partner=shooter;
    entities.addElement(drop);
    pickups.addElement(drop);
    pickupCount++;
    // posX 70 gives column 3; the shooter's own cell becomes 2, replacing the 1 set for the actor
    // there.
    occupied[mapY/tileHeight][mapX/tileWidth]=2;    // 1=player/enemy, 2=item
  }

  /**
   * Game update step, all objects are updated here. Items are dropped every
   * spawnInterval milliseconds on a random free tile. Objects that are no longer
   * alive or can't move are removed from the map.
   */
  private void updateGame() {
    int mapX,mapY,index;
    Pickup pickup=null;
    Sprite actor;

    // Refreshed once per pass; every timing test in this pass uses it.
    now=System.currentTimeMillis();
    long spawnGap=now-lastSpawn;

    // add new point objects every spawnInterval milliseconds
    if (((pickupCount==0)||(spawnGap>=spawnInterval))&&(maxPickups>=pickupCount)) {
        // get a random position on the map for new items
        int tryCol=randomInt(floorTiles[0].length-1);
        int tryRow=randomInt(floorTiles.length-1);
        if ((floorTiles[tryRow][tryCol]==0)
            &&(occupied[tryRow][tryCol]==0)) {
            mapX=tryCol*tileWidth+tileWidth/2;
            mapY=tryRow*tileHeight+tileHeight/2;
            int style=randomInt(3);
            pickup=new Pickup(this,"item "+(++itemSerial),itemFrames[style],pickupKind,mapX,mapY,false,1);
            entities.addElement(pickup);
            pickups.addElement(pickup);
            pickupCount++;
            occupied[tryRow][tryCol]=2;    // 1=player/enemy, 2=item
        }
        lastSpawn=now;
    }

    index=-1;
    for (int i=0;i<entities.size();i++) {
        actor=(Sprite)entities.elementAt(i);
        // Items expire 6000 ms after their timer unless frozen.
        if ((actor.item)&&(!actor.frozen)&&(now-actor.timer>6000)) {
            // timeout on items
            actor.kill();
        }
        // remove colliding/dead enemies
        if (!actor.getAlive()||(!actor.canMove())) {
            // The decrement of i keeps the loop on the element that shifts into slot i. The grid
            // write is guarded because row or col may lie outside the grid, and the removed sprite
            // still goes through the enemy check, move and think below in this pass.
            if ((index=pickups.indexOf(actor))!=-1) {
                pickups.removeElementAt(index);
            }
            entities.removeElementAt(i--);
            try {
                occupied[actor.row][actor.col]=0;
            } catch (Exception e) {
            }
            pickupCount--;
        }

        // Dead enemies leave the enemies list here; live ones are set to follow the pickup dropped
        // in this pass, if there is one.
        if ((index=enemies.indexOf(actor))!=-1) {
            if (!actor.alive) {
                enemies.removeElementAt(index);
            } else {
                // Only the item spawned in this step is handed out.
                if ((pickup!=null)&&(!actor.item)) {
                    // chase the newly dropped item
                    ((Chaser)actor).follow(pickup);
                }
            }
        }
        // Exceptions from one sprite are swallowed so the rest still update.
        try {
            actor.move();
            actor.think();
        } catch (Exception e) {
        }
    }
    // When the enemies list is empty, the level ends at once.
    if (enemies.size()==0) {
        levelSolved();
    }
    sortEntities();
  }

  /**
   * Rebuilds entities by insertion sort on descending posY and tests each alive sprite for
   * collisions while finding its place. Needs at least one entity, since elementAt(0) throws on an
   * empty Vector. The first element is kept even if dead, and later dead sprites are left out.
   * Sorted posY [120,80,40] plus a sprite at 90 gives [120,90,80,40]; an equal posY goes after the
   * existing ones.
   */
  private void sortEntities() {
    Vector sorted=new Vector();
    Sprite object;
    Sprite collision;

    // sort objects by their Z position
    sorted.addElement(entities.elementAt(0));
    entities.removeElementAt(0);
    while (entities.size()>0) {
        object=(Sprite)entities.firstElement();
        int z=object.posY;
        int x=object.posX;
        boolean done=false;
        // Collision tests reach only the sorted sprites visited up to the insertion point.
        for (int i=0;i<sorted.size();i++) {
            collision=(Sprite)sorted.elementAt(i);
            int cz=collision.posY;
            int cx=collision.posX;

            // collision detection
            if (object.alive) {
                // Collide when within 10 px on both axes; only an item and a non-item pair
                // reacts, and the non-item one calls collide.
                if ((Math.abs(x-cx)<10)&&(Math.abs(z-cz)<10)) {
                    if ((!collision.item)&&(object.item)) {
                        collision.collide(object);
                    } else if ((!object.item)&&(collision.item)) {
                        object.collide(collision);
                    }
                }
            }

            if (object==null)
                continue;
            if (z>cz) {
                if (i==0) {
                    if (object.alive) {
                        sorted.insertElementAt(object,0);
                    }
                    entities.removeElementAt(0);
                } else {
                    if (object.alive) {
                        sorted.insertElementAt(object,i);
                    }
                    entities.removeElementAt(0);
                }
                done=true;
                break;
            }
        }
        if (!done) {
            if (object.alive) {
                sorted.addElement(object);
            }
            entities.removeElementAt(0);
        }
    }
    entities=sorted;
  }

  /**
   * True when cell (cp, rp) is floor and either equals (cnp, rnp) or holds no actor, so an item
   * cell (2) counts as open; a wall is never open.
   */
  boolean isOpenTile(int cnp,int rnp,int cp,int rp) {
    if (floorTiles[rp][cp]==0) {
        // the own tile counts as open, other tiles only if no actor stands there
        if ((cnp==cp)&&(rnp==rp)) {
            return true;
        } else if (occupied[rp][cp]==1) {
            return false;
        } else {
            return true;
        }
    }
    return false;
  }

  /**
   * Keyboard input handler for game actions
   * @param int keyCode Key code for associated with button press
   */
  protected void keyPressed(int keyCode) {
    // Game actions come from getGameAction, while the softkeys are matched by their raw codes.
    int action=this.getGameAction(keyCode);

    // levelSolved sets deadline to the moment of solving, so this 2 s delay applies to both ways a
    // level ends.
    if (gameOver&&(System.currentTimeMillis()-deadline>2000)) {
        occupied=null;
        entities=null;
        enemies=null;
        pickups=null;
        overlayImage=null;
        listener.showGameOver(player.hits,player.catches,player.bonus);
    } else if (!showingReady) {
        if (keyCode==-7) {
            if (paused) {
                resumeGame();
            } else {
                pauseGame();
            }
        } else if (keyCode==-6) {
            gameThread=null;
            listener.showMenu();
        } else if (action==FIRE) {
            // The player thinks at once on the key press, outside the update loop.
            attackHeld=true;
            player.think();
        } else if (action==UP) {
            // Each direction sets the facing, the held flags and a state named move1 to move4 for
            // up, down, left and right.
            player.direction=Sprite.UP;
            moveHeld=true;
            moveUpHeld=moveHeld;
            player.setState("move1");
        } else if (action==DOWN) {
            player.direction=Sprite.DOWN;
            moveHeld=true;
            moveDownHeld=moveHeld;
            player.setState("move2");
        } else if (action==LEFT) {
            player.direction=Sprite.LEFT;
            moveHeld=true;
            moveLeftHeld=moveHeld;
            player.setState("move3");
        } else if (action==RIGHT) {
            player.direction=Sprite.RIGHT;
            moveHeld=true;
            moveRightHeld=moveHeld;
            player.setState("move4");
        }
    }
  }

  /**
   * Keyboard input handler, keyUp detection for game actions
   * @param int keyCode Key code for associated with button release
   */
  protected void keyReleased(int keyCode) {
    // Letting go of any key stops movement, even if another direction key is still held.
    if (!showingReady) {
        moveHeld=false;
        moveUpHeld=moveHeld;
        moveDownHeld=moveHeld;
        moveLeftHeld=moveHeld;
        moveRightHeld=moveHeld;
    }
  }

  /**
   * Main thread loop to update all objects and repaint the screen.
   */
  public void run() {
    // Each pass holds the canvas lock, and wait releases it between passes.
    Thread runner=Thread.currentThread();

    while (runner==gameThread) {
        synchronized(this) {
            try {
                // The time test uses now from the previous pass; after gameOver or pauseGame, the
                // rest of this pass, including updateGame and repaint, still runs.
                if (!showingReady) {
                    // go in paused mode when player clicks out
                    if (!isShown())
                        pauseGame();
                    // check if time is up
                    if (deadline-now<=0)
                        gameOver();
                    updateGame();
                } else {
                    // After 1 s of overlay, timing restarts so the full timeLimit counts from when
                    // play begins.
                    if (System.currentTimeMillis()-lastUpdate>1000) {
                        lastUpdate=System.currentTimeMillis();
                        deadline=lastUpdate+timeLimit;
                        showingReady=false;
                        overlayImage=null;
                    }
                }
                repaint(0, 0, screenWidth, screenHeight);
                // serviceRepaints blocks until paint has run, so each pass shows the state it just
                // produced.
                serviceRepaints();
                wait(sleepMillis);
            } catch (InterruptedException ie) {
            }
        }
    }
  }

  /**
   * The loop ends after its current pass; resumeGame starts a new thread.
   */
  void pauseGame() {
    paused=true;
    gameThread=null;
    // stop movement, update images
    repaint(0, 0, screenWidth, screenHeight);
    serviceRepaints();
  }

  void resumeGame() {
    Sprite actor;
    
    paused=false;
    // Paused at 10000 and resumed at 25000 gives 15000, which is added to every sprite timer and
    // the deadline, so the countdown and the 6000 ms item expiry both skip the pause.
    long gap=System.currentTimeMillis()-now;

    for (int i=0;i<entities.size();i++) {
        actor=(Sprite)entities.elementAt(i);
        try {
            // shift timers by the paused time
            actor.timer+=gap;
        } catch (Exception e) {
        }
    }
    deadline+=gap;
    
    gameThread=new Thread(this);
	gameThread.start();
  }
  
  /**
   * Stops the loop and repaints once, so paint shows the results panel instead of the status bar.
   */
  void gameOver() {
    log("gameOver");
    gameOver=true;
    gameThread=null;
    repaint(0, 0, screenWidth, screenHeight);
    serviceRepaints();
  }

  void levelSolved() {
    log("levelSolved");
    levelSolved = true;
    // The level ends as when time runs out: the results panel shows, and a key 2 s on hands the
    // results to the listener.
    deadline = System.currentTimeMillis();
    gameOver();
  }

  /**
   * Left-pads the score: 42 gives 000042, 1234 gives 001234; 100000 and above are not padded.
   */
  private String padCounter(int counter) {
    String zeros="";

    // Negative values take this first branch, so -3 gives 00000-3.
    if (counter<10)
        zeros="00000";
    else if (counter<100)
        zeros="0000";
    else if (counter<1000)
        zeros="000";
    else if (counter<10000)
        zeros="00";
    else if (counter<100000)
        zeros="0";

    return zeros+counter;
  }

  private String formatTime(long c) {
    // Truncates to whole seconds and pads to three digits: 45000 gives 045 and 9500 gives 009,
    // anything under 1000 including negatives gives 000, and 120000 gives 0120.
    int seconds=(int)c/1000;

    if (seconds<1)
        return "000";
    if (seconds<10)
        return "00"+seconds;
    return "0"+seconds;
  }

  public int randomInt(int range) {
    // nextInt may be negative, so the remainder lies between -(range-1) and range-1, and abs maps
    // it to 0 through range-1; a range of 0 throws ArithmeticException.
    return Math.abs(random.nextInt()%range);
  }

  public void log(Object msg) {
    System.out.println(msg);
  }

}
