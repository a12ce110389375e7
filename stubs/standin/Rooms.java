// Stand-in for the game server's room table: the ring rooms and tournaments the stand-in servers offer.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Rooms {
	public static class Room {
		public int id, path, type /*1..4 ring level tab, 5 match*/, speed /*1 slow, 2 quick*/, small, big, charge, carrySmall, carryBig, enterSmall, enterBig /*-1 no limit*/, matchType, bonus1, bonus2, status /*match: 0 ready, 1 running*/;
		public volatile int players;

		Room(int id, int type, int speed, int small, int big, int charge, int carrySmall, int carryBig, int enterSmall, int enterBig) {
			this.id = id;
			this.path = 1;
			this.type = type;
			this.speed = speed;
			this.small = small;
			this.big = big;
			this.charge = charge;
			this.carrySmall = carrySmall;
			this.carryBig = carryBig;
			this.enterSmall = enterSmall;
			this.enterBig = enterBig;
		}
	}

	public static final List<Room> ALL;

	static {
		List<Room> l = new ArrayList<Room>();
		// 场次: id, 级别, 速度, 小盲, 大盲, 台费, 最小带入, 最大带入, 进入下限, 进入上限
		l.add(new Room(1001, 1, 1, 5, 10, 1, 200, 1000, 200, 20000));
		l.add(new Room(1002, 1, 2, 5, 10, 1, 200, 1000, 200, 20000));
		l.add(new Room(1003, 1, 1, 10, 20, 2, 400, 2000, 400, 50000));
		l.add(new Room(2001, 2, 1, 25, 50, 5, 1000, 5000, 1000, 100000));
		l.add(new Room(2002, 2, 2, 25, 50, 5, 1000, 5000, 1000, 100000));
		l.add(new Room(3001, 3, 1, 100, 200, 20, 4000, 20000, 4000, -1));
		l.add(new Room(3002, 3, 2, 100, 200, 20, 4000, 20000, 4000, -1));
		l.add(new Room(4001, 4, 1, 500, 1000, 100, 20000, 100000, 20000, -1));
		l.add(new Room(4002, 4, 2, 500, 1000, 100, 20000, 100000, 20000, -1));
		// 比赛: 台费 = 报名费, 带入 = 起始筹码, 盲注为第一手
		l.add(match(5001, 1, 200, 1000, 600, 200));
		l.add(match(5002, 2, 1000, 2000, 3000, 1000));
		Room big = match(5003, 3, 5000, 3000, 15000, 5000);
		big.enterSmall = 1000; // 大赛观战只需 1000, 报名仍要 5000
		l.add(big);
		ALL = Collections.unmodifiableList(l);
	}

	private static Room match(int id, int matchType, int fee, int stack, int bonus1, int bonus2) {
		Room r = new Room(id, 5, 1, 10, 20, fee, stack, stack, fee, -1);
		r.matchType = matchType;
		r.bonus1 = bonus1;
		r.bonus2 = bonus2;
		return r;
	}

	public static Room byId(int id) {
		for (Room r : ALL) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}
}
