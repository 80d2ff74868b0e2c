/*
 * Walks a route's step list in GameData. routeRanges[route] gives each segment's span of step
 * indexes, pathY[route] holds two shorts per step (an index into pathX and a tick count), and
 * pathX[route] holds the originX and originY pair at that index. setSegment must come before
 * advance, which spends one tick per call and reports true once the segment's steps are used up.
 */
package unnamed;

public class PathCursor {
	public int originIndex = -1;
	private int remaining = -1;
	public int routeIndex = -1;
	public int stepIndex = -1; // 当前节点索引
	public int stepEnd = -1; // 终止索引
	private int originX = -1;
	private int originY = -1;
	public int offsetX = 0;
	public int offsetY = 0;
	public byte direction = 0;
	public boolean active = true;
	public boolean visible = true;
	public int stage = -2;

	public final void setSegment(int segment)
	{
		this.stepIndex = GameData.routeRanges[this.routeIndex][segment];
		this.stepEnd = GameData.routeRanges[this.routeIndex][(segment + 1)];

		this.remaining = GameData.pathY[this.routeIndex][((this.stepIndex << 1) + 1)];
		
		this.originIndex = GameData.pathY[this.routeIndex][(this.stepIndex << 1)];
		this.originX = GameData.pathX[this.routeIndex][this.originIndex];
		this.originY = GameData.pathX[this.routeIndex][(this.originIndex + 1)];
	}

	/**
	 * A step with count 3 stays current for three calls; the next call loads the following step,
	 * or returns true with stepIndex left at stepEnd when the segment has none left.
	 */
	public final boolean advance()
	{
		if (this.remaining <= 0) {
			this.stepIndex++;
			if (this.stepIndex >= this.stepEnd) {
				return true;
			}
			this.remaining = GameData.pathY[this.routeIndex][((this.stepIndex << 1) + 1)];
			this.originIndex = GameData.pathY[this.routeIndex][(this.stepIndex << 1)];
			this.originX = GameData.pathX[this.routeIndex][this.originIndex];
			this.originY = GameData.pathX[this.routeIndex][(this.originIndex + 1)];
		}
		this.remaining -= 1;
		return false;
	}

	public final int[] drawData(int dx, int dy)
	{
		int[] result = new int[6];
		result[0] = this.routeIndex;
		result[1] = this.originX;
		result[2] = this.originY;
		result[3] = (this.offsetX + dx);
		result[4] = (this.offsetY + dy);
		result[5] = this.direction;
		return result;
	}

	public final int[] frameData(int x, int y)
	{
		int[] result = new int[6];
		result[0] = this.routeIndex;
		result[1] = this.originX;
		result[2] = this.originY;
		result[3] = x;
		result[4] = y;
		result[5] = this.direction;
		return result;
	}

}
