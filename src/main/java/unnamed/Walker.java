/*
 * Steps a unit through per-level states stored 26 to a level in GameData, with PathCursor playing
 * each state's segment. start loads level, team, position, route and step size from unitTable and
 * enters state 0. step is called once a tick with the wanted next state; it moves the offsets and
 * advances the path. setState loads the new state's segment, step group, object record and action.
 * The wanted state takes over when the segment ends or when it outranks the current one in
 * priorityTable.
 */
package unnamed;

public final class Walker extends PathCursor {
	/**
	 * Priority by state: in mid-segment, step switches only to a higher value, so state 10 (88)
	 * cuts into state 2 (70) but state 0 (10) waits for state 2's segment to end.
	 */
	private static byte[] priorityTable = { 10, 1, 70, 70, 70, 70, 71, 89, 71,
			71, 88, 88, 89, 80, 86, 20, 20, 20, 87, 88, 88, 88, 71, 71, 88, 88 };

	/**
	 * With no stage set, a walker whose state has code 1 here (states 0, 15, 16, 17) switches to
	 * state 1 on the first step call that asks for it.
	 */
	private static byte[] turnTable = { 1, 0, 0, 0, 0, 0, 2, 0, 0, 0, 2, 2, 0,
			0, 0, 1, 1, 1, 0, 2, 0, 2, 0, 0, 2, 2 };
	/**
	 * Sign applied to x moves: direction 0 adds and direction 1 subtracts, so direction must be 0
	 * or 1.
	 */
	public static  byte[] DIR_SIGN={1,-1};
	
	public byte animFrame;
	public int action;
	public int state;
	public int prevState;
	public byte stepCounter;
	public int maxSteps;
	public int hurtTimer = 25;
	private short groupIndex = -1;
	public byte stepCount = 0;
	public int hp = 0;
	public int trailingHp = 0;
	public int maxHp = 0;
	public int power = 0;
	public byte level = 0;
	public byte rank = 0;
	public byte team = 0;
	public int stepPos = 0;
	public int tileX = 0;
	public int posX = 0;
	public int tileY = 0;
	public int posY = 0;
	public int pathX = 0;
	public int pathY = 0;
	public int speed = 0;
	public int speedLeft = 0;
	private short animIndex = 0;
	public int turnSide = 0;
	public short turnCount = 0;
	public byte actionKind = 0;
	public byte actionArg = 0;
	public byte stepSize = 0;
	private byte halfStep = 0;
	public boolean finished = false;
	public boolean paused = false;
	public int groupStart = -1;
	public int groupEnd = -1;
	public int groupTarget = -1;
	public byte kickX = 0;
	public byte kickY = 0;
	public byte idleCount = 0;
	public byte hpPercent = 100;
	public byte unitKind = 0;
	public boolean hit = false;
	public byte spawnArg = 0;
	public byte bonusA = 0;
	public byte bonusB = 0;
	public byte turnCode = 0;

	/**
	 * Reads the first five-short object record of the current state, so groupStart must be at
	 * least 0. The first six entries line up with MovingActor.start's parameters: hero state 2
	 * uses record (3, 0, 1, 30, 0), so facing direction 1 at offsetX 100 gives segment 0, x 70,
	 * repeats 1.
	 */
	public final int[] getStats() {
		int stride = 5;
		int[] stats = new int[7];
		stats[0] = 17;
		stats[1] = GameData.objectData[(this.groupStart * stride)
				+ 1];
		stats[2] = (DIR_SIGN[this.direction] * GameData.objectData[(this.groupStart * stride)
				+ 3]) + this.offsetX;
		stats[3] = (GameData.objectData[(this.groupStart * stride)
				+ 4] + this.offsetY);
		stats[4] = GameData.objectData[(this.groupStart * stride)
				+ 2];
		stats[5] = this.direction;
		stats[6] = GameData.objectData[this.groupStart * stride];
		return stats;
	}

	public final void setState(int newState) {
		int statesPerLevel = 26;
		int target;

		if (this.hp < 0) {
			this.hp = -1;
		}

		// A walker in state 14 keeps that state; only idleCount is reset.
		if (this.state == 14) {
			this.idleCount = 0;
		} else {
			this.animIndex = ((short) ((this.level * statesPerLevel) + newState));
			// A state with no segment at this level falls back to state 0: an enemy asked for
			// state 3 gets state 0.
			if (GameData.stateSegments[this.animIndex] == -1) {
				this.animIndex = ((short) (this.level * statesPerLevel));
				newState = 0;
			}

			this.prevState = this.state;
			this.state = (byte) newState;
			this.turnCode = Walker.turnTable[this.state];
			if (this.prevState == this.state) {
				this.turnCount = ((short) (this.turnCount + 1));
			} else {
				this.turnCount = 0;
			}

			this.setSegment(GameData.stateSegments[this.animIndex]);
			this.stepPos = 0;
			// Only route 0 sets an action. State 0 gives kind 1, states 2 and 15 kind 2, 3 and 16
			// kind 3, and 4 and 17 kind 4; the kind picks one of the level's four actionTable
			// bytes, and any other state gives -1.
			if (this.routeIndex == 0) {
				this.actionKind = 0;
				if (this.state == 0) {
					this.actionKind = 1;
				} else {
					if ((this.state != 2) && (this.state != 15)) {
						if ((this.state == 3) || (this.state == 16)) {
							this.actionKind = 3;
						} else if ((this.state == 4) || (this.state == 17)) {
							this.actionKind = 4;
						}
					} else {
						this.actionKind = 2;
					}
				}

				if (this.actionKind > 0) {
					this.actionArg = GameData.actionTable[(this.level * 4)
							+ (this.actionKind - 1)];
				} else {
					this.actionArg = -1;
				}
			}

			this.stepCount = 0;
			this.groupIndex = GameData.stateStepGroups[this.animIndex];
			if (this.groupIndex >= 0) {
				this.stepCount = ((byte) GameData.groupSteps[this.groupIndex].length);
			}

			this.groupStart = -1;
			this.groupEnd = -1;
			this.groupTarget = -1;
			if (GameData.stateObjects[this.animIndex] >= 0) {
				this.groupStart = GameData.objectRanges[GameData.stateObjects[this.animIndex]];
				this.groupEnd = GameData.objectRanges[(GameData.stateObjects[this.animIndex] + 1)];
				if (this.groupStart == this.groupEnd) {
					target = -1;
				} else {
					target = GameData.objectData[(this.groupStart * 5)];
				}
				this.groupTarget = target;
			}

			this.idleCount = 0;
			// maxHp must be non-zero; hp 50 of 200 gives 25.
			this.hpPercent = ((byte) (100 * this.hp / this.maxHp));
		}
	}

	public final void step(int nextState)
	{
		if ((this.stage >= 0) || (nextState != 1) || (this.turnCode != 1)) {
			if (this.state == 1) {
				// In state 1 the walker moves by turnSide: 0 and 2 change x by stepSize, and 1 and
				// 3 change y by halfStep, one less than stepSize.
				switch (this.turnSide) {
				case 0: {
					this.offsetX -= this.stepSize;
					break;
				}
				case 1: {
					this.offsetY -= this.halfStep;
					break;
				}
				case 2: {
					this.offsetX += this.stepSize;
					break;
				}
				case 3: {
					this.offsetY += this.halfStep;
					break;
				}
				}
			} else if ((this.stepCount != 0) && (this.stepPos < this.stepCount)) {
				// Other states add the step group's next entry, mirrored by direction: the hero's
				// state 2 group (2, 2, 1, 0, 0) facing direction 0 moves x by 2, 2, 1, 0, 0 over
				// five calls. State 12 also pulls back by kickX and moves y by kickY.
				this.offsetX = this.offsetX
						+ (DIR_SIGN[this.direction]
								* GameData.groupSteps[this.groupIndex][this.stepPos]);
				
				if (this.state == 12) {
					this.offsetX = this.offsetX
					- (DIR_SIGN[this.direction] * this.kickX);
					this.offsetY += this.kickY;
				}
			}

			this.stepCounter = ((byte) (this.stepCounter - 1));
			this.stepPos += 1;
			if (super.advance() == true) {
				this.setState(nextState);
			} else if (priorityTable[nextState] > priorityTable[this.state]) {
				this.setState(nextState);
			}
			
		} else {
			this.setState(nextState);
		}
	}

	public final void start(int level, int direction, int team, int x, int y, int spawnArg,
			int stage) {
		this.stage = stage;
		this.bonusB = 0;
		this.bonusA = 0;
		this.offsetX = x;
		this.offsetY = y;
		this.hit = false;
		this.team = ((byte) team);
		this.direction = ((byte) direction);
		this.level = ((byte) level);
		this.unitKind = GameData.unitTable[(level << 2)];
		this.turnSide = direction == 0 ? 2 : 0;
		this.routeIndex = GameData.unitTable[(level << 2) + 2];
		this.animIndex = ((short) (level * 26));
		this.prevState = 0;
		this.state = 0;
		this.action = 0;
		this.stepCount = 0;
		this.animFrame = 0;
		super.setSegment(GameData.stateSegments[this.animIndex]);
		this.maxSteps = 25;
		this.hurtTimer = 25;
		this.active = true;
		this.maxHp = 100;
		this.trailingHp = 100;
		this.hp = 100;
		this.offsetX = x;
		this.offsetY = y;
		this.stepPos = 0;
		this.turnCount = 0;
		this.stepSize = GameData.unitTable[(level << 2) + 3];
		this.halfStep = ((byte) (this.stepSize - 1));
		this.rank = GameData.LEVEL_RANKS[level];
		this.prevState = 0;
		this.hpPercent = 100;
		this.spawnArg = ((byte) spawnArg);
		this.stepCount = 0;
		this.turnCode = Walker.turnTable[this.state];
	}

	public final void setHp(int value) {
		this.maxHp = value;
		this.trailingHp = value;
		this.hp = value;
	}

	public final int[] getPathInfo() {
		int[] info = new int[4];
		info[0] = this.pathX;
		info[1] = this.speedLeft;
		info[2] = this.speed;
		info[3] = this.pathY;
		return info;
	}

	public final int[] getTileInfo()
	{
		int[] info = new int[4];
		info[0] = this.tileX;
		info[1] = this.posX;
		info[2] = this.tileY;
		info[3] = this.posY;
		return info;
	}
}
