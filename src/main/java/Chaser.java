/**
 * A maze character driven either by held keys or by its own simple chasing logic. Each tick,
 * move() turns the pixel position into a tile, picks a single step toward a key or the target
 * tile, and asks game.isOpenTile whether the step is allowed. If allowed, it moves, scrolls the
 * map for the player and updates the occupied grid; if the AI is blocked, it picks a new random
 * target. think() fires for the player on the attack key, or for the AI when lined up with the
 * player. collide() scores projectile hits and applies energy or time pickups. Shots spend energy,
 * which starts at 0 and comes only from energy pickups.
 */
public class Chaser extends Sprite {

  public boolean playerControlled = false;
  public boolean active = true;
  public boolean following = false;

  public int extra;
  public int points;
  public Sprite anchor = null;
  public Sprite target = null;

  /**
   * The last applied step, zeroed when isOpenTile refuses the move; the AI retarget check reads
   * it.
   */
  private int lastDx = 0;
  private int lastDy = 0;
  private int stepX = 0;
  private int stepY = 0;
  /**
   * Quadrant index 0 to 3 for the next random target after a blocked move; it wraps from 3 back to
   * 0.
   */
  private int cycle = 0;

  private int maxEnergy = 0;
  /**
   * Shot supply, raised only by energy pickups in collide and capped at maxEnergy; each shot in
   * tryShoot spends 1.
   */
  private int energy = 0;
  private int shotSpeed = 3;
  /**
   * Minimum gap in milliseconds between shots, measured from lastShotTime.
   */
  int shotDelay = 1000;
  long lastShotTime = 0;

  /**
   * Pixels per step; tryShoot also adds shotSpeed to it to get the projectile speed.
   */
  private int speed = 0;

  public Chaser(MazeCanvas canvas, String name, GameObject template, int x, int y, boolean playerControlled, int speed,
      int maxEnergy, int shotSpeed, int shotDelay) {
    super(canvas, name, template, x, y, speed);
    item = false;

    this.maxEnergy = maxEnergy;
    this.speed = speed;
    // Starting the shot clock here means the first shot must wait shotDelay milliseconds.
    this.lastShotTime = System.currentTimeMillis();
    this.shotDelay = shotDelay;
    this.shotSpeed = shotSpeed;
    started = true;
    this.playerControlled = playerControlled;
    direction = Sprite.DOWN;
    kind = NORMAL;

    if (!playerControlled) {
      this.targetCol = canvas.randomInt(canvas.floorTiles[0].length);
      this.targetRow = canvas.randomInt(canvas.floorTiles.length);
    }
    // Pixel to tile by integer division, e.g. posX 70 with tileWidth 32 gives col 2.
    col = posX / canvas.tileWidth;
    row = posY / canvas.tileHeight;

    // Matches the DOWN direction set above, since states are named "move" plus the direction
    // number.
    setState("move2");
  }

  /**
   * Gives 0 to 10, e.g. energy 7 of 20 gives 70 / 20 = 3. maxEnergy must be
   * non-zero.
   */
  public int energyTenths() {
    return (10 * energy / maxEnergy);
  }

  /**
   * Locks on only when not already following, copying the target's tile once. It always returns
   * true.
   */
  boolean follow(Sprite s) {
    if (!following) {
      following = true;
      target = s;
      targetCol = target.col;
      targetRow = target.row;
    }
    return true;
  }

  void move() {
    if (alive) {
      // nextCol and nextRow start as the current tile, so an axis without a step keeps its tile
      // for the open-tile check.
      col = nextCol = posX / game.tileWidth;
      row = nextRow = posY / game.tileHeight;
      int oldCol = col;
      int oldRow = row;
      stepX = 0;
      stepY = 0;

      if (!playerControlled) {
        // follow the target
        if (following && (!target.alive || target.frozen)) {
          following = false;
        }

        // Only one axis moves per tick, in the order left, up, right, down. Example: at col 5, row
        // 5 with target col 8, row 2, the up branch wins.
        if (col > targetCol) {
          stepX = -this.speed;
          nextCol = (posX - this.speed) / game.tileWidth;
          direction = Sprite.LEFT;
          // toggle flips between 0 and 1 on each tick that picks a step.
          if (toggle == 1)
            toggle = 0;
          else
            toggle = 1;
        } else if ((row) > targetRow) {
          stepY = -this.speed;
          nextRow = (posY - this.speed) / game.tileHeight;
          direction = Sprite.UP;
          if (toggle == 1)
            toggle = 0;
          else
            toggle = 1;
        } else if (col < targetCol) {
          stepX = this.speed;
          nextCol = (posX + this.speed) / game.tileWidth;
          direction = Sprite.RIGHT;
          if (toggle == 1)
            toggle = 0;
          else
            toggle = 1;
        } else if ((row) < targetRow) {
          stepY = this.speed;
          nextRow = (posY + this.speed) / game.tileHeight;
          direction = Sprite.DOWN;
          if (toggle == 1)
            toggle = 0;
          else
            toggle = 1;
        }

        // Runs even when no branch picked a step, e.g. LEFT (3) gives "move3".
        setState("move" + this.direction);

      } else {
        // follow the held keys
        if (game.moveHeld) {
          // Only the first held key in the order left, right, up, down is applied.
          if (game.moveLeftHeld) {
            stepX = -this.speed;
            nextCol = (posX - this.speed) / game.tileWidth;
            direction = Sprite.LEFT;
          } else if (game.moveRightHeld) {
            stepX = this.speed;
            nextCol = (posX + this.speed) / game.tileWidth;
            direction = Sprite.RIGHT;
          } else if (game.moveUpHeld) {
            stepY = -this.speed;
            nextRow = (posY - this.speed) / game.tileHeight;
            direction = Sprite.UP;
          } else if (game.moveDownHeld) {
            stepY = this.speed;
            nextRow = (posY + this.speed) / game.tileHeight;
            direction = Sprite.DOWN;
          }
        }
      }

      if (game.isOpenTile(oldCol, oldRow, nextCol, nextRow)) {
        posX += stepX;
        posY += stepY;
        if (playerControlled) {
          // When the player is within 50 px of a screen edge and the map can still scroll, the
          // offset shifts against the step. Example: offset -100 and posX 140 give screen x 40, so
          // a step of -2 makes the offset -98. Only one edge is handled per tick.
          if (Math.abs(posX + game.mapPixelOffsetX) < 50 && game.mapPixelOffsetX < 0) {
            game.mapPixelOffsetX -= stepX; // x pixels from left edge of screen only if we can move more
          } else if (Math.abs(posX + game.mapPixelOffsetX) > game.screenWidth - 50
              && game.mapPixelOffsetX > (game.screenWidth - game.mapPixelWidth)) {
            game.mapPixelOffsetX -= stepX; // x pixels from right edge of screen only if we can move more
          } else if (Math.abs(posY + game.mapPixelOffsetY) < 50 && game.mapPixelOffsetY < 0) {
            game.mapPixelOffsetY -= stepY; // y pixels from top edge of screen
          } else if (Math.abs(posY + game.mapPixelOffsetY) > game.screenHeight - 50
              && game.mapPixelOffsetY > (game.screenHeight - game.mapPixelHeight)) {
            game.mapPixelOffsetY -= stepY; // y pixels from bottom edge of screen
          }
        }
        // Clearing before setting keeps the tile marked when the step stays inside the same tile.
        game.occupied[oldRow][oldCol] = 0;
        game.occupied[nextRow][nextCol] = 1;
      } else {
        stepX = 0;
        stepY = 0;
      }
      lastDx = stepX;
      lastDy = stepY;

      /**
       * if we collide, change target immediately.
       * 
       * 0 - search top left 1 - search top right 2 - goto bottom right 3 - goto
       * bottom left repeat
       */
      if (!playerControlled && stepX == 0 && stepY == 0 && lastDx == 0 && lastDy == 0) {
        following = false;
        if (cycle == 0) {
          targetCol = game.randomInt(col);
          targetRow = game.randomInt(row);
        } else if (cycle == 1) {
          targetCol = col + game.randomInt(game.floorTiles[0].length - col);
          targetRow = game.randomInt(row);
        } else if (cycle == 2) {
          targetCol = col + game.randomInt(game.floorTiles[0].length - col);
          targetRow = row + game.randomInt(game.floorTiles.length - row);
        } else {
          targetCol = game.randomInt(col);
          targetRow = row + game.randomInt(game.floorTiles.length - row);
        }
        if (cycle == 3) {
          cycle = 0;
        } else {
          cycle++;
        }
      }
      // Counts up to 15; collide resets it to 0 when it shows a hit image.
      if (animTimer < 15) {
        animTimer++;
      }
    }
    // This sits outside the alive check: the player's toggle flips while a move key is held and
    // rests at 0 otherwise.
    if (playerControlled) {
      if (game.moveHeld) {
        if (toggle == 1)
          toggle = 0;
        else
          toggle = 1;
      } else {
        toggle = 0;
      }
    }
  }

  void think() {
    if (playerControlled && game.attackHeld) {
      tryShoot(direction);
      // Clearing the flag makes one press give one shot attempt.
      game.attackHeld = false;
    } else if (!playerControlled && energy > 0) {
      int dir = Sprite.UP;
      int px = game.player.posX;
      int py = game.player.posY;
      // 25 px tolerance. A row match is checked before a column match. The new target stays 3
      // tiles short of the player on the chaser's side.
      if (Math.abs(posY - py) < 25) {
        if (px > posX) {
          dir = Sprite.RIGHT;
          // Example: a player at col 10 on the right gives targetCol 7.
          targetCol = game.player.col - 3;
        } else {
          dir = Sprite.LEFT;
          targetCol = game.player.col + 3;
        }
        direction = dir;
        targetRow = game.player.row;
        tryShoot(dir);
      } else if (Math.abs(posX - px) < 25) {
        if (py > posY) {
          dir = Sprite.DOWN;
          targetRow = game.player.row - 3;
        } else {
          dir = Sprite.UP;
          targetRow = game.player.row + 3;
        }
        direction = dir;
        targetCol = game.player.col;
        tryShoot(dir);
      }
    }
  }

  public void collide(Sprite t) {
    // A projectile is a Pickup whose partner is the shooter, so a chaser's own shot is ignored.
    if (t.hit && t.armed) {
      if (this != ((Pickup) t).partner) {
        if (t.info.type > 0) {
          // deflect, steal and give points away
          Pickup o = ((Pickup) t);
          Sprite shooter = o.partner;
          shooter.stateImage = game.hudImages[1];
          shooter.animTimer = 0;

          this.stateImage = game.hudImages[0];
          this.animTimer = 0;
          // Bonus never drops below zero here: 120 becomes 70, while 30 stays 30.
          if ((this.bonus - 50) >= 0) {
            this.bonus -= 50;
          }
          this.catches++;
          shooter.bonus += 100;
          shooter.hits++;
        }
        t.armed = false;
        t.timer -= 6000; // deduct 6 seconds
        t.hit = false;
      }
    } else if (t.firing && !t.frozen) {
      // Taken only when energy is below max, and info.speed is the refill. Example: energy 18, max
      // 20 and speed 5 give 20. Resetting lastShotTime restarts the shot delay.
      if ((t.info.type > 0) && (energy < maxEnergy)) {
        // oh noes, energy pickup!
        lastShotTime = System.currentTimeMillis();
        energy += t.info.speed;
        if (energy > maxEnergy) {
          energy = maxEnergy;
        }
        game.pickupCount--;
        t.hit = false;
        t.armed = false;
        t.timer -= 6000; // pickup deflected 6 seconds
        // clear occupied spot
        game.occupied[row][col] = 0;
        // forget about the player
        following = false;
      } else if ((t.info.type == 0) && (playerControlled)) {
        // time bonus!
        game.deadline += 20000;
        game.pickupCount--;
        t.firing = false;
        t.frozen = true;
        t.hit = false;
        t.armed = false;
        t.timer -= 6000; // pickup deflected 6 seconds

        // clear occupied spot
        game.occupied[row][col] = 0;
        // forget about the player
        following = false;
      }
    }
  }

  /**
   * Needs energy and more than shotDelay ms since the last shot. Example: speed 2 and shotSpeed 3
   * launch the projectile at 5.
   */
  public void tryShoot(int dir) {
    if (energy > 0) {
      if (System.currentTimeMillis() - lastShotTime > shotDelay) {
        energy--;
        game.spawnItem(this, dir, this.speed + shotSpeed);
        lastShotTime = System.currentTimeMillis();
      }
    }
  }
}
