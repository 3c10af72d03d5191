/*
 * Part of the STAND-IN game server (see GameServerStub): the mini-games of the game NPC's shops
 * (23600 the card game, 23601 the water pipes) and the lotteries. Each game is a fixed table: what
 * it costs, how many plays a character has, the cards or pipe pieces it deals and what a win
 * gives; a play is paid when it starts and judged from what the client sends back at its end.
 */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

class GamesArea extends GameServerStub.Area {
	/** The games by shop: shop, game type (0 cards, 1 pipes), KNB a play, plays a character has, prize item, count, prize money3. */
	static final int[][] GAMES = { { 23600, 0, 5, 3, 4001, 1, 50 }, { 23601, 1, 5, 3, 4002, 1, 50 } };
	static final String[] GAME_NAMES = { "Lật thẻ", "Nối ống nước" };
	/** The card game's rounds: each a row of cards "picture,colour"; then the choices it offers. */
	static final String[][] ROUNDS = { { "1,0", "2,1" }, { "3,2", "1,1", "2,3" } };
	static final String[] CHOICES = { "1,0", "2,1", "3,2", "1,1", "2,3", "4,0" };
	/** Seconds a round waits for the picks after its 5 seconds of showing; rounds to win. */
	static final int GUESS_SECONDS = 10, GUESS_WIN = 2;
	/** The pipe pieces: picture, then its open sides up, down, left, right. */
	static final int[][] PIECES = { { 0, 1, 1, 0, 0 }, { 1, 0, 0, 1, 1 }, { 2, 1, 0, 0, 1 } };
	/** The pieces the pipe game deals (pictures); the grid's side, pieces the water must pass, seconds. */
	static final int[] DEALT = { 0, 0, 0, 1 };
	static final int GRID = 3, PIPE_PASS = 3, PIPE_SECONDS = 90;

	/** Plays used: Character -> int[] per game. */
	final Hashtable plays = new Hashtable();
	/** The game a character is playing: Character -> int[] game row. */
	final Hashtable playing = new Hashtable();

	GamesArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		Character ch = c.player;
		if (ch == null) {
			return false;
		}
		Message m = new Message(type);
		switch (type) {
		case 17501: { // what a game is, costs and gives
			int g = game(req.getShort());
			if (g < 0) {
				refuse(m, "Không có trò chơi này");
				break;
			}
			int[] row = GAMES[g];
			m.putByte((byte) 0);
			m.putString(GAME_NAMES[g]);
			m.putShort((short) 1);
			m.putShort((short) 100);
			m.putByte((byte) 0);
			m.putInt(row[3] - used(ch)[g]);
			m.putBoolean(true); // the prize
			m.putInt(0);
			m.putInt(0);
			m.putInt(row[6]);
			m.putByte((byte) 1);
			m.putString(ItemArea.kind(row[4]).name);
			m.putShort((short) row[5]);
			m.putBoolean(false); // no item to pay with
			m.putInt(row[2]);
			m.putInt(0);
			m.putInt(0);
			m.putByte((byte) row[1]);
			break;
		}
		case 17502: // the card game starts: paid, its rounds dealt
		case 17504: { // the pipe game starts
			int g = game(req.getShort());
			String refused = g < 0 || GAMES[g][1] != (type == 17502 ? 0 : 1) ? "Không có trò chơi này"
					: used(ch)[g] >= GAMES[g][3] ? "Hôm nay đã hết lượt chơi" : ch.money1 < GAMES[g][2] ? "KNB không đủ" : null;
			if (refused != null) {
				refuse(m, refused);
				break;
			}
			ch.money1 -= GAMES[g][2];
			used(ch)[g]++;
			playing.put(ch, GAMES[g]);
			ch.offMap = true;
			m.putByte((byte) 0);
			if (type == 17502) {
				m.putByte((byte) ROUNDS.length);
				for (int i = 0; i < ROUNDS.length; i++) {
					putStrings(m, ROUNDS[i]);
				}
				putStrings(m, CHOICES);
				m.putBoolean(false); // no gem taken
				putMoney(m, ch);
				m.putByte((byte) GUESS_WIN);
				m.putByte((byte) 0);
				m.putInt(GUESS_SECONDS);
				m.putString("Nhớ hình và màu của các thẻ, rồi chọn lại từng thẻ. Đúng " + GUESS_WIN + " ải là thắng.");
			} else {
				m.putByte((byte) DEALT.length);
				for (int i = 0; i < DEALT.length; i++) {
					int[] p = PIECES[DEALT[i]];
					for (int j = 0; j < p.length; j++) {
						m.putByte((byte) p[j]);
					}
				}
				m.putBoolean(false);
				m.putByte((byte) GRID);
				putMoney(m, ch);
				m.putByte((byte) PIPE_PASS);
				m.putByte((byte) 1);
				m.putInt(PIPE_SECONDS);
				m.putString("Đặt các ống vào lưới để nước chảy từ ô giữa hàng trên qua " + PIPE_PASS + " ống.");
			}
			break;
		}
		case 17503: { // the card game's end: the picks of every round
			int[] row = (int[]) playing.remove(ch);
			req.getShort();
			int n = req.getByte(), won = 0;
			for (int i = 0; i < n; i++) {
				String picks = req.getString();
				won += i < ROUNDS.length && picks.equals(join(ROUNDS[i])) ? 1 : 0;
			}
			if (row == null || row[1] != 0 || won < GUESS_WIN) {
				refuse(m, row == null || row[1] != 0 ? "Không có ván nào đang chơi" : "Đúng " + won + "/" + ROUNDS.length + " ải, chưa thắng.");
				break;
			}
			prize(m, ch, row);
			break;
		}
		case 17505: { // the pipe game's end: the grid, and how many pieces the water passed
			int[] row = (int[]) playing.remove(ch);
			req.getShort();
			int n = req.getByte(), placed = 0;
			for (int i = 0; i < n; i++) {
				placed += req.getByte() >= 0 ? 1 : 0;
			}
			int passed = Math.min(req.getByte(), placed);
			if (row == null || row[1] != 1 || passed < PIPE_PASS) {
				refuse(m, row == null || row[1] != 1 ? "Không có ván nào đang chơi" : "Nước mới qua " + passed + "/" + PIPE_PASS + " ống, chưa thắng.");
				break;
			}
			prize(m, ch, row);
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	private static int game(int shop) {
		for (int i = 0; i < GAMES.length; i++) {
			if (GAMES[i][0] == shop) {
				return i;
			}
		}
		return -1;
	}

	private int[] used(Character ch) {
		int[] u = (int[]) plays.get(ch);
		if (u == null) {
			plays.put(ch, u = new int[GAMES.length]);
		}
		return u;
	}

	/** A won game's prize: its item (when the bag has room) and money3, then the money. */
	private static void prize(Message m, Character ch, int[] row) {
		Vector given = ItemArea.give(ch, row[4], row[5]);
		ch.money3 += row[6];
		m.putByte((byte) 0);
		m.putBoolean(given != null);
		if (given != null) {
			ItemArea.putGiven(m, ch, given);
		}
		putMoney(m, ch);
	}

	static void refuse(Message m, String text) {
		m.putByte((byte) -1);
		m.putString(text);
	}

	static void putMoney(Message m, Character ch) {
		m.putInt(ch.money1);
		m.putInt(ch.money2);
		m.putInt(ch.money3);
	}

	private static void putStrings(Message m, String[] v) {
		m.putByte((byte) v.length);
		for (int i = 0; i < v.length; i++) {
			m.putString(v[i]);
		}
	}

	/** The picks GuessGame.doGuessGameFinish sends for a round picked right: "picture,colour;" each. */
	private static String join(String[] cards) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < cards.length; i++) {
			b.append(cards[i]).append(';');
		}
		return b.toString();
	}
}
