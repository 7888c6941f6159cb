import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Writes the stand-in data server's scenario files adv00.CSR, adv10.CSR, adv20.CSR, the routes
 * adv31.CSR..adv36.CSR and adv38.CSR, and nameban.txt, into the folder given as the first argument:
 *
 *     java stubs/tools/MakeScenarios.java stubs/data
 *
 * Each scenario is written below as one method with one line per opcode, so its content can be
 * read and reviewed here. The format is the one AdvRun.loadScript and AdvRun.playSnr read:
 *
 *     "CSR1.00\0"                 8-byte header
 *     int  body offset            little endian, = 12 + 8 * number of labels
 *     int  label, int offset      jump table, one pair per label; offsets count from the body
 *     body                        the opcodes
 *
 * Every label opcode is also a jump table entry that points at the label opcode itself: a jump
 * lands on it (and records the label for the save), and loadScript's replay of a save skips its
 * 6 bytes. Every path through a scenario ends with the end opcode; after a choice, a conditional
 * jump and a plain jump the play goes on at a label, so that a saved game replays the same way.
 *
 * Text is UTF-8 (readText), at most 3 lines a page (byte 1 between lines) and 27 characters a
 * line; "千里" in a text is replaced by the hero's name when it is shown. The picture and sound
 * files that the scenarios name are listed when the files are written; the placeholders for them
 * come from make_scenario_media.py beside this file.
 */
public class MakeScenarios
{
	// Speaker kinds of opcode 6/0 (the name table in AdvRun.playSnr).
	static final int NARRATION = 0;		// no name, no voice
	static final int HERO = 7;			// 「鹿目 」+ the hero's name, no voice
	static final int UNKNOWN = 10;		// ？？？
	static final int STUDENT1 = 11;		// 生徒１
	static final int FATHER = 21;		// 父

	// Comparisons of opcode 7/2.
	static final int EQ = 0, NE = 1, LE = 2, GE = 3, LT = 4, GT = 5;

	// Character numbers of the placeholder pictures ch<no><pose 2 digits><face>.png.
	static final int CH_HERO = 1;
	static final int CH_FATHER = 2;
	static final int CH_FRIEND = 3;

	// Banned hero names of nameban.txt.
	static final String[] BANNED_NAMES = { "ばか", "バカ", "あほ", "アホ", "まぬけ" };

	/** Prologue 序章「桜の城下」. Ends with the end opcode: AdvRun.run goes on to adv10. */
	static Csr adv00()
	{
		Csr s = new Csr("adv00.CSR");
		s.label(1);
		s.white();
		s.speaker(NARRATION);
		s.text("慶応四年、春。");
		s.bgm(1);
		s.bg(1, 0);
		s.charaLeft(CH_HERO, 0, 0);
		s.crossFade(1000);
		s.text("会津若松の城下に、遅い桜が咲いていた。");
		s.speaker(HERO);
		s.text("……今朝も、木刀を振るところからだ。");
		s.se(1);
		s.waitSe();
		s.charaRight(CH_FATHER, 0, 0);
		s.voice(1);
		s.speaker(FATHER);
		s.text("千里、起きているか。話がある。");
		s.speaker(HERO);
		s.text("はい、父上。ただいま参ります。");
		s.waitMs(500);
		s.voice(2);
		s.speaker(FATHER);
		s.text("お前もじき、日新館で一人前と認められる。", "何のために剣を学ぶのか、聞かせてくれ。");
		s.choice("家族と町を守るため", 10, "会津の誇りを貫くため", 20);
		s.label(10);
		s.setVar(0, 1);
		s.speaker(HERO);
		s.text("家族と、この町を守るためです。");
		s.jump(30);
		s.label(20);
		s.setVar(0, 2);
		s.speaker(HERO);
		s.text("会津の侍として、誇りを貫くためです。");
		s.jump(30);
		s.label(30);
		s.ifVar(0, EQ, 1, 40);
		s.label(31);
		s.voice(3);
		s.speaker(FATHER);
		s.text("誇り、か。", "ならば、その重さを忘れるでないぞ。");
		s.jump(50);
		s.label(40);
		s.charaLeft(CH_HERO, 0, 1);
		s.voice(4);
		s.speaker(FATHER);
		s.text("守るため、か。", "……それでこそ、わしの子だ。");
		s.label(50);
		s.fadeToBlack(800);
		s.bg(201, 1);
		s.speaker(NARRATION);
		s.text("父の言葉を胸に、千里は朝の道へ出た。");
		s.bgm(0);
		s.end();
		return s;
	}

	/**
	 * Chapter 1 第一章「日新館」. Label 100 followed at once by label 101 records (10, 100, 0) as
	 * passed, which lets NewGameActivity offer the start at chapter 1. Ends with the end opcode:
	 * AdvRun.run then asks for chapter 2 (adv20).
	 */
	static Csr adv10()
	{
		Csr s = new Csr("adv10.CSR");
		s.label(100);
		s.bgm(2);
		s.label(101);
		s.bg(2, 0);
		s.crossFade(1000);
		s.speaker(NARRATION);
		s.text("――第一章　日新館――");
		s.charaLeft(CH_FRIEND, 0, 0);
		s.voice(5);
		s.speaker(STUDENT1);
		s.text("遅いぞ、千里！　先生はもうお見えだ。");
		s.charaAuto(CH_HERO, 0, 0);
		s.speaker(HERO);
		s.text("すまない。父上と話し込んでしまった。");
		s.bg(3, 0);
		s.wipeFromLeft(20, 800);
		s.speaker(NARRATION);
		s.text("稽古のあと、二人は川辺で汗をぬぐった。");
		s.charaCenter(CH_FRIEND, 0, 0);
		s.voice(6);
		s.speaker(STUDENT1);
		s.text("なあ、西から戦が近づいているらしい。");
		s.se(2);
		s.waitMs(700);
		s.clearCharas();
		s.speaker(HERO);
		s.text("……それでも、今は学ぶだけだ。");
		s.bg(1, 0);
		s.scrollFromLeft(0, 800);
		s.speaker(NARRATION);
		s.text("夕暮れの城下を、千里はひとり歩いて帰った。");
		s.wipeToBlackFromLeft(20, 600);
		s.end();
		return s;
	}

	/** Chapter 2 第二章「秋の城」. Ends with the end opcode: AdvRun.run opens RouteChoice. */
	static Csr adv20()
	{
		Csr s = new Csr("adv20.CSR");
		s.label(200);
		s.bgm(3);
		s.bg(101, 0);
		s.crossFade(800);
		s.speaker(NARRATION);
		s.text("――第二章　秋の城――");
		s.voice(7);
		s.speaker(UNKNOWN);
		s.text("会津の若き者たちよ。", "城下を守る覚悟は、できているか。");
		s.setVarFromVar(1, 0);
		s.addVar(1, 1);
		s.ifVar(1, EQ, 2, 210);
		s.label(201);
		s.speaker(HERO);
		s.text("誇りにかけて、退きはしません。");
		s.jump(220);
		s.label(210);
		s.speaker(HERO);
		s.text("守ると決めたものは、必ず守ります。");
		s.label(220);
		s.bg(2, 0);
		s.wipeFromRight(30, 800);
		s.speaker(NARRATION);
		s.text("日新館の庭に、若者たちが集められた。");
		s.bg(3, 0);
		s.scrollFromTop(0, 800);
		s.charaCenter(CH_FRIEND, 0, 0);
		s.voice(8);
		s.speaker(STUDENT1);
		s.text("千里、俺たちも城へ行こう。");
		s.bg(1, 0);
		s.scrollFromBottom(0, 600);
		s.bg(2, 0);
		s.scrollFromRight(0, 600);
		s.speaker(HERO);
		s.text("ああ。共に行こう。");
		s.wipeToBlackFromRight(20, 600);
		s.speaker(NARRATION);
		s.text("そして、それぞれの道が分かれていく――。");
		s.bgm(0);
		s.end();
		return s;
	}

	/**
	 * A chapter-3 route adv31..adv36 (峰冶, 又八, 儀三郎, 千歳, 虎太朗, 業平: speaker kind n - 30) or
	 * the special chapter adv38 (十和子, kind 8), as RouteChoice lists them: the town, its title and
	 * one line of its character, without voice. Ends with the end opcode: AdvRun.run goes back to
	 * the title.
	 */
	static Csr route(int n, String title, String line)
	{
		Csr s = new Csr("adv" + n + ".CSR");
		s.label(n * 10);
		s.bg(1, 0);
		s.crossFade(800);
		s.speaker(NARRATION);
		s.text("――" + title + "――");
		s.voice(0);
		s.speaker(n - 30);
		s.text(line);
		s.fadeToBlack(600);
		s.end();
		return s;
	}

	/**
	 * nameban.txt for NewGameActivity.loadBannedNames: UTF-8, names each followed by a comma, no
	 * line end. loadBannedNames cuts its first name from the second character on, so the file
	 * starts with a byte order mark (U+FEFF) that takes that place.
	 */
	static byte[] nameban()
	{
		StringBuilder sb = new StringBuilder("\uFEFF");
		for (String name : BANNED_NAMES)
		{
			if (name.isEmpty() || name.contains(","))
				throw new IllegalArgumentException("bad banned name: " + name);
			sb.append(name).append(',');
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException
	{
		Path dir = Path.of(args.length > 0 ? args[0] : "stubs/data");
		Files.createDirectories(dir);
		TreeSet<String> named = new TreeSet<>();
		for (Csr s : List.of(adv00(), adv10(), adv20(), route(31, "三章　峰冶の章", "千里、俺は大切なものを守る。"),
				route(32, "三章　又八の章", "俺の生き方は、俺が決める。"), route(33, "三章　儀三郎の章", "殿のため、会津のために。"),
				route(34, "三章　千歳の章", "兄として、お前に話がある。"), route(35, "三章　虎太朗の章", "でかい夢を見ようぜ、千里。"),
				route(36, "三章　業平の章", "僕に欠けていたものが、わかった。"), route(38, "十和子特別編", "皆さま、お疲れさまでした。")))
		{
			byte[] b = s.build();
			Files.write(dir.resolve(s.name), b);
			System.out.println(s.name + "\t" + b.length + " bytes\t" + s.labels.size() + " labels");
			named.addAll(s.files);
		}
		byte[] ban = nameban();
		Files.write(dir.resolve("nameban.txt"), ban);
		System.out.println("nameban.txt\t" + ban.length + " bytes\t" + BANNED_NAMES.length + " names");
		System.out.println("named by the scenarios: " + String.join(" ", named));
		List<String> missing = new ArrayList<>();
		for (String f : named)
			if (!Files.exists(dir.resolve(f)))
				missing.add(f);
		if (!missing.isEmpty())
			System.out.println("not yet in " + dir + " (make_scenario_media.py): " + String.join(" ", missing));
	}

	/** One scenario file being assembled: one method per opcode. */
	static final class Csr
	{
		final String name;
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final Map<Integer, Integer> labels = new LinkedHashMap<>();
		final TreeSet<Integer> targets = new TreeSet<>();
		final TreeSet<String> files = new TreeSet<>();

		Csr(String name)
		{
			this.name = name;
		}

		// --- flow (opcode 1) -------------------------------------------------------------

		/** 1/0 jump to a label. */
		void jump(int label)
		{
			op(1, 0);
			i32(label);
			targets.add(label);
		}

		/** 1/2 end of the scenario: AdvRun.run moves along the chain 0 → 10 → 20 → route choice. */
		void end()
		{
			op(1, 2);
		}

		/** 1/7 wait, in milliseconds (skipped in fast auto mode). */
		void waitMs(int ms)
		{
			op(1, 7);
			u16(ms);
		}

		/** 1/10 BGM bgm&lt;nn&gt;.ogg, looping; 0 stops it. */
		void bgm(int n)
		{
			op(1, 10);
			u8(n);
			if (n != 0)
				files.add(String.format("bgm%02d.ogg", n));
		}

		/** 1/20 sound effect se&lt;nnn&gt;.ogg; 0 stops it. */
		void se(int n)
		{
			op(1, 20);
			u8(n);
			if (n != 0)
				files.add(String.format("se%03d.ogg", n));
		}

		/** 1/22 wait until the sound effect has ended (a tap ends the wait). */
		void waitSe()
		{
			op(1, 22);
		}

		/** 1/30 voice vc&lt;nnnnnn&gt;.ogg, played with the next page of a voiced speaker. */
		void voice(int n)
		{
			op(1, 30);
			i32(n);
			if (n != 0)
				files.add(String.format("vc%06d.ogg", n));
		}

		// --- pictures (opcode 2) ---------------------------------------------------------

		/**
		 * 2/0 background. Ids below 100 name bg&lt;id 3 digits&gt;&lt;sub&gt;.jpg; 100..199 the same
		 * picture of id - 100 with black bands at top and bottom; 200 and up the event picture
		 * ev&lt;id - 200&gt;&lt;sub 2 digits&gt;.jpg, marked as seen for the album (subs above 90,
		 * banded and not marked, are not used here).
		 */
		void bg(int id, int sub)
		{
			if (id >= 200 && sub > 90)
				throw new IllegalArgumentException("banded event pictures are not used here");
			op(2, 0);
			u8(id);
			u8(sub);
			files.add(id >= 200 ? String.format("ev%d%02d.jpg", id - 200, sub) : String.format("bg%03d%d.jpg", id % 100, sub));
		}

		/** 2/2 character in the right slot. */
		void charaRight(int no, int pose, int face)
		{
			chara(2, no, pose, face);
		}

		/** 2/3 character in the left slot. */
		void charaLeft(int no, int pose, int face)
		{
			chara(3, no, pose, face);
		}

		/** 2/4 one character in the middle. */
		void charaCenter(int no, int pose, int face)
		{
			chara(4, no, pose, face);
		}

		/** 2/6 character placed by the interpreter (its own slot, else a free one). */
		void charaAuto(int no, int pose, int face)
		{
			chara(6, no, pose, face);
		}

		private void chara(int kind, int no, int pose, int face)
		{
			if ((pose & 1) != 0)
				throw new IllegalArgumentException("odd poses are full-width pictures; not used here");
			op(2, kind);
			u8(no);
			u8(pose);
			u8(face);
			files.add(String.format("ch%d%02d%d.png", no, pose, face));
		}

		/** 2/5 removes all characters. */
		void clearCharas()
		{
			op(2, 5);
		}

		// --- effects (opcode 3), durations in milliseconds -------------------------------

		/** 3/3 white background (seen where no background picture was loaded before). */
		void white()
		{
			op(3, 3);
		}

		/** 3/4 cross-fade from the scene on screen to the new background and characters. */
		void crossFade(int ms)
		{
			op(3, 4);
			u16(ms);
		}

		/** 3/5 fades the scene on screen to black. */
		void fadeToBlack(int ms)
		{
			op(3, 5);
			u16(ms);
		}

		/** 3/6 wipe to the new background from the left, soft edge edgePercent of the width. */
		void wipeFromLeft(int edgePercent, int ms)
		{
			wipe(6, edgePercent, ms);
		}

		/** 3/7 wipe to black from the left. */
		void wipeToBlackFromLeft(int edgePercent, int ms)
		{
			wipe(7, edgePercent, ms);
		}

		/** 3/8 wipe to the new background from the right. */
		void wipeFromRight(int edgePercent, int ms)
		{
			wipe(8, edgePercent, ms);
		}

		/** 3/9 wipe to black from the right. */
		void wipeToBlackFromRight(int edgePercent, int ms)
		{
			wipe(9, edgePercent, ms);
		}

		private void wipe(int effect, int edgePercent, int ms)
		{
			op(3, effect);
			u8(edgePercent);
			u16(ms);
		}

		/** 3/10 the new background scrolls in from the top; distance 0 = the screen height. */
		void scrollFromTop(int px, int ms)
		{
			scroll(10, px, ms);
		}

		/** 3/11 the new background scrolls in from the bottom. */
		void scrollFromBottom(int px, int ms)
		{
			scroll(11, px, ms);
		}

		/** 3/12 the new background scrolls in from the left; distance 0 = the screen width. */
		void scrollFromLeft(int px, int ms)
		{
			scroll(12, px, ms);
		}

		/** 3/13 the new background scrolls in from the right. */
		void scrollFromRight(int px, int ms)
		{
			scroll(13, px, ms);
		}

		private void scroll(int effect, int px, int ms)
		{
			op(3, effect);
			u16(px);
			u16(ms);
		}

		// --- choices (opcode 4) ----------------------------------------------------------

		/** 4/16 choice: each entry a text and the label it jumps to; byte 5 starts another entry. */
		void choice(Object... textsAndLabels)
		{
			int n = textsAndLabels.length / 2;
			if (textsAndLabels.length % 2 != 0 || n < 1 || n > 8)
				throw new IllegalArgumentException("a choice takes 1..8 pairs of text and label");
			op(4, 16);
			for (int i = 0; i < n; ++i)
			{
				if (i > 0)
					u8(5);
				String t = (String)textsAndLabels[2 * i];
				int label = (Integer)textsAndLabels[2 * i + 1];
				checkLine(t);
				bytes(t.getBytes(StandardCharsets.UTF_8));
				u8(0);
				i32(label);
				targets.add(label);
			}
		}

		// --- text (opcode 6) -------------------------------------------------------------

		/** 6/0 speaker of the following pages. */
		void speaker(int kind)
		{
			op(6, 0);
			u8(kind);
		}

		/** 6/1 one page of 1..3 lines; the player taps to go on. */
		void text(String... lines)
		{
			if (lines.length < 1 || lines.length > 3)
				throw new IllegalArgumentException("a page has 1..3 lines");
			op(6, 1);
			for (int i = 0; i < lines.length; ++i)
			{
				if (i > 0)
					u8(1);
				checkLine(lines[i]);
				bytes(lines[i].getBytes(StandardCharsets.UTF_8));
			}
			u8(0);
		}

		/** 6/2 label: a jump table entry pointing here; recorded for the save when passed. */
		void label(int label)
		{
			if (labels.containsKey(label))
				throw new IllegalArgumentException(name + ": label " + label + " twice");
			labels.put(label, body.size());
			op(6, 2);
			i32(label);
		}

		// --- variables (opcode 7) --------------------------------------------------------

		/** 7/0 var[num] = value. */
		void setVar(int num, int value)
		{
			var(num, 0, 0, value);
		}

		/** 7/0 var[num] = var[other]. */
		void setVarFromVar(int num, int other)
		{
			var(num, 0, 1, other);
		}

		/** 7/0 var[num] += value. */
		void addVar(int num, int value)
		{
			var(num, 2, 0, value);
		}

		/** 7/0 var[num] -= value. */
		void subVar(int num, int value)
		{
			var(num, 3, 0, value);
		}

		private void var(int num, int calc, int kind, int value)
		{
			op(7, 0);
			u16(num);
			u8(calc);
			u8(kind);
			u16(value);
		}

		/** 7/2 jump to a label when var[num] compares true with the value (EQ, NE, LE, GE, LT, GT). */
		void ifVar(int num, int cmp, int value, int label)
		{
			op(7, 2);
			u16(num);
			u8(cmp);
			u8(0);		// the value is a number, not a variable
			u16(value);
			u8(0);		// a plain jump (1 would also push a return position)
			i32(label);
			targets.add(label);
		}

		// --- assembly --------------------------------------------------------------------

		byte[] build()
		{
			for (int t : targets)
				if (!labels.containsKey(t))
					throw new IllegalStateException(name + ": no label " + t);
			byte[] b = body.toByteArray();
			if (b.length < 2 || b[b.length - 2] != 1 || b[b.length - 1] != 2)
				throw new IllegalStateException(name + ": must finish with the end opcode");
			int offset = 12 + 8 * labels.size();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.writeBytes("CSR1.00\0".getBytes(StandardCharsets.US_ASCII));
			writeInt(out, offset);
			for (Map.Entry<Integer, Integer> e : labels.entrySet())
			{
				writeInt(out, e.getKey());
				writeInt(out, e.getValue());
			}
			out.writeBytes(b);
			return out.toByteArray();
		}

		private void checkLine(String line)
		{
			int chars = line.codePointCount(0, line.length());
			if (chars == 0 || chars > 27)
				throw new IllegalArgumentException(name + ": a line has 1..27 characters: " + line);
			for (int i = 0; i < line.length(); ++i)
				if (line.charAt(i) < 0x20)
					throw new IllegalArgumentException(name + ": control character in: " + line);
		}

		private void op(int code, int sub)
		{
			u8(code);
			u8(sub);
		}

		private void u8(int v)
		{
			if (v < 0 || v > 0xff)
				throw new IllegalArgumentException("byte out of range: " + v);
			body.write(v);
		}

		private void u16(int v)
		{
			if (v < 0 || v > 0xffff)
				throw new IllegalArgumentException("short out of range: " + v);
			body.write(v & 0xff);
			body.write(v >>> 8);
		}

		private void i32(int v)
		{
			writeInt(body, v);
		}

		private void bytes(byte[] b)
		{
			body.writeBytes(b);
		}

		private static void writeInt(ByteArrayOutputStream out, int v)
		{
			out.write(v & 0xff);
			out.write((v >>> 8) & 0xff);
			out.write((v >>> 16) & 0xff);
			out.write(v >>> 24);
		}
	}
}
