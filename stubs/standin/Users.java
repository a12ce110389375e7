// Stands in for the user database behind the login, resource and account servers (in memory, for one run).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Users {
	public static class User {
		public int id;
		public String email, password, nick = "", headPic = "-1", token, platformId;
		public int userType, sex, chips, idou, wins, losses, maxWin, maxOwn, levelIndex = 1, levelScore, matchScore, freeChipsLeft = 3, msgCount;
		public Integer[] maxCards = new Integer[0];
		public boolean teachBonusTaken;
	}

	/** 用户类型：0 自有账号，1 QQ，7 Facebook，3 游客（WelcomeActivity） */
	public static final int TYPE_VISITOR = 3;
	public static final int START_CHIPS = 1000;
	private static final List<User> users = new ArrayList<User>();
	private static int nextId = 10001;

	public static synchronized User byId(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public static synchronized User byToken(String token) {
		for (User u : users) {
			if (u.token != null && u.token.equals(token)) {
				return u;
			}
		}
		return null;
	}

	public static synchronized User byEmail(String email) {
		for (User u : users) {
			if (u.email != null && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	public static synchronized User byPlatform(int userType, String platformId) {
		for (User u : users) {
			if (u.userType == userType && u.platformId != null && u.platformId.equals(platformId)) {
				return u;
			}
		}
		return null;
	}

	/** 所有用户的副本（排行榜用） */
	public static synchronized List<User> all() {
		return new ArrayList<User>(users);
	}

	/** 新建用户：userType 0 为邮箱账号；第三方/游客没有平台id时以新用户id作平台id */
	public static synchronized User create(int userType, String email, String password, String platformId) {
		User u = new User();
		u.id = nextId++;
		u.userType = userType;
		u.email = email;
		u.password = password;
		u.platformId = platformId == null && userType != 0 ? String.valueOf(u.id) : platformId;
		u.nick = "玩家" + u.id;
		u.chips = START_CHIPS;
		u.token = newToken();
		users.add(u);
		return u;
	}

	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
