/*
 * Plays one segment of a route through PathCursor, replaying it a set number of times or forever.
 * startWithRepeat, or start, must run first: it sets route, position, direction and repeat count
 * and loads the segment. Each update then advances one tick and restarts the segment at its end
 * while repeats remain. Routes 17 and 18 also take a move flag or frame from GameData's animFrames
 * and animLoops.
 */
package unnamed;

public final class MovingActor extends PathCursor {
	public boolean finished = false;
	public byte moveFlag = 0;
	private int repeatCount = 0;
	private int repeatLeft = 0;
	public int frameDelay = 0;
	public int speedX = 0;
	public int speedY = 0;
	public int startX = 0;
	public int startY = 0;
	public int targetX = 0;
	public int targetY = 0;
	public int lastX = 0;
	public int restartSegment = 0;
	public byte animFrame = -1;
	public int tileX = 0;
	public int tileY = 0;
	public short turnCount = 0;
	
	public boolean paused = false;
	public int idleTicks = 0;

	public final int[] getStats() {
		int[] stats = new int[4];
		stats[0] = this.startY;
		stats[1] = this.targetY;
		stats[2] = this.targetX;
		stats[3] = this.lastX;
		return stats;
	}

	public final void start(int route, int segment, int x, int y, int repeats, int direction)
	{
		this.startWithRepeat(route, segment, x, y, repeats, direction, 2);
	}

	public final void startWithRepeat(int route, int segment, int x, int y, int repeats, int direction, int ignored)
	{
		this.routeIndex = route;
		this.offsetX = x;
		this.offsetY = y;
		this.finished = false;
		this.active = true;
		// restartSegment stores the segment to restart on each repeat.
		this.restartSegment = segment;
		this.direction = ((byte) direction);
		this.moveFlag = 2;
		this.animFrame = -1;
		if (this.routeIndex == 17) {
			// Route 17 keeps two bytes a segment: segment 1 reads its move flag from animFrames[2]
			// and its frame from animFrames[3].
			this.animFrame = GameData.animFrames[(segment << 1) + 1];
			this.moveFlag = GameData.animFrames[(segment << 1)];
		}
		if (this.routeIndex == 18) {
			this.animFrame = GameData.animLoops[segment];
		}
		this.repeatCount = repeats;
		this.repeatLeft = repeats;
		super.setSegment(segment);
		this.idleTicks = 0;
	}

	/**
	 * repeats -1 replays forever; repeats 2 restarts once, then sets finished, and the next call
	 * clears active; repeats 0 clears active on the first call.
	 */
	public final void update()
	{
		if ((this.repeatCount == 0) || (!this.active) || (this.finished)) {
			this.active = false;
			return;
		}
		if (super.advance() == true) {
			this.idleTicks = 0;
			if (this.repeatCount > 0) {
				this.repeatLeft -= 1;
				if (this.repeatLeft != 0) {
					super.setSegment(this.restartSegment);
				} else {
					this.finished = true;
				}
			} else if (this.repeatCount == -1) {
				super.setSegment(this.restartSegment);
			}
		} else {
			this.idleTicks += 1;
		}
	}
}
