/**
 * An item sprite that either lies still or, when fired, moves a fixed step on each move call in
 * one of four directions until it leaves the map. Contact with a chaser freezes it and stops its
 * firing.
 */
public class Pickup extends Sprite {
	private int dx = 0;
	private int dy = 0;
	private int direction = 1;
	public Sprite partner;

	public Pickup(MazeCanvas canvas, String name, GameObject template,
			int range, int x, int y, boolean fired, int direction) {
		super(canvas, name, template, range);
		this.item = true;
		this.firing = true;
		this.armed = true;
		this.hit = fired;
		this.direction = direction;
		this.posX = x;
		this.posY = y;
		// The tile column and row come from dividing the pixel position by the tile size.
		this.col = posX/game.tileWidth;
		this.row = posY/game.tileHeight;
		this.timer = System.currentTimeMillis();
		// When fired, range is used as the per-move step in pixels along the chosen direction.
		if (fired) {

				if (direction == Sprite.RIGHT) {
					dx = range;
					dy = 0;
				} else if (direction == Sprite.DOWN) {
					dx = 0;
					dy = range;
				} else if (direction == Sprite.LEFT) {
					dx = -range;
					dy = 0;
				} else if (direction == Sprite.UP) {
					dx = 0;
					dy = -range;
				}
			this.setState("move");
		} else {
			this.setState("still");
		}
	}

	 public void onChaser(Chaser c) {
	   	        frozen = true;
		        firing = false;
	   }

	void fire(Sprite target, int dx, int dy) {

	}

	void move() {
		if (this.hit) {
			this.setState("move");
			// Once outside the map's pixel bounds, the pickup is disarmed, its timer is moved 6000
			// ms earlier and it stops moving.
			if (posX > 0 && posX < game.mapPixelWidth && posY > 0 && posY < game.mapPixelHeight) {
				posX = posX + dx;
				posY = posY + dy;
				col = posX/game.tileWidth;
				row = posY/game.tileHeight;
			} else {
				armed = false;
				timer = timer - 6000;
				hit = false;
			}
		}
	}
}
