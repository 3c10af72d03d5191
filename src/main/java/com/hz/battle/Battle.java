/*
 * Resolves a turn-based battle between two sides of Player objects kept in a 34-slot position
 * array: slots 0 to 19 are the left side and 20 to 33 the right. Each logicRound call first clears
 * guard data and animation controls. It then runs buffers, per-round HP and MP and auto skills,
 * and lets each combatant act in speed order from its stored plan or from pet or monster AI. Last
 * it checks end-of-round buffers and the result. Actions choose targets through getSelectArea and
 * pet or guard protection, and calDamage, calcDirectDamage and calc turn stats into hits recorded
 * as Controls in resultControlList.
 */
package com.hz.battle;

import com.hz.actor.Model;
import com.hz.actor.Monster;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Buffer;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.MonsterGroup;
import com.hz.core.PlayerBag;
import com.hz.core.Skill;
import com.hz.main.Control;
import com.hz.main.WorldMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Instances come from createLocalBattle, createRemoteBattle or createPKBattle, which seed the
 * random source and lay out the rows; the public no-argument constructor leaves an empty position
 * array, LOCAL type and an unseeded Random.
 */
public class Battle
{
    /**
     * Side codes returned by getPositionSide; getAllTypeTarget treats any other value, such as -1,
     * as both sides at once.
     */
    public static final int LEFT_SIDE = 1;
    public static final int RIGHT_SIDE = 2;

    /**
     * Also the first right-side index: getPositionSide puts every position below 20 on the left.
     */
    public static final int LEFT_MAX_POS = 20;
    /**
     * Right-side slot count, so right positions run from 20 to 33 and right columns 3 and 4 hold 7
     * slots each.
     */
    private static final int RIGHT_MAX_POS = 14;

    /**
     * Upper bound for rowLeft and rowRight in initBattleRowNum; each row holds two positions, so
     * 10 rows fill the 20 left slots.
     */
    public static final int MAX_ROW_NUM = 10;

    public static final int NUM_COLUMN_1 = 10;
    public static final int NUM_COLUMN_2 = 10;
    public static final int NUM_COLUMN_3 = RIGHT_MAX_POS / 2;
    public static final int NUM_COLUMN_4 = RIGHT_MAX_POS / 2;

    /**
     * 20 + 14 = 34; sizes playerList and playerPlanData and bounds every single-argument
     * isValidPos check.
     */
    public static final int MAX_POS = LEFT_MAX_POS + RIGHT_MAX_POS;

    //battle type
    public static final int LOCAL = 0;
    /**
     * Stored by setType from the factory methods: createLocalBattle uses LOCAL, createRemoteBattle
     * REMOTE and createPKBattle PK.
     */
    public static final int REMOTE = 2;
    public static final int PK = 4;

    /**
     * First byte of the plan data parsed by doPlayerPlan. Attack plans follow it with a target
     * byte, skill plans with a target byte and a short skill id, item plans with a target byte and
     * a bag slot byte; escape plans carry nothing more.
     */
    public static final byte PLAN_ATTACK = 1;
    public static final byte PLAN_USE_SKILL = 2;
    public static final byte PLAN_USE_ITEM = 3;
    public static final byte PLAN_ESCAPE = 4;
    public static final byte PLAN_NONE = 0;

    /**
     * Same values getPositionColumn returns: even left positions are column 1, odd left 2, even
     * right 3, odd right 4.
     */
    public static final byte POSITION_COLUMN_1 = 1;
    public static final byte POSITION_COLUMN_2 = 2;
    public static final byte POSITION_COLUMN_3 = 3;
    public static final byte POSITION_COLUMN_4 = 4;

    public static final byte BATTLE_STATUS_NOTSTART = 1;
    public static final byte BATTLE_STATUS_NOTREADY = 2;
    public static final byte BATTLE_STATUS_READY = 3;
    public static final byte BATTLE_STATUS_FINISH = 4;

    /**
     * updateBattleResult only sets codes 1 to 4; the other codes reach the field through
     * setBattleResult. Any non-zero value makes isBattleFinish true.
     */
    public static final byte RESULT_NONE = 0;
    public static final byte RESULT_LEFT_WIN = 1;
    public static final byte RESULT_RIGHT_WIN = 2;
    public static final byte RESULT_ROUND_OVER = 3;
    public static final byte RESULT_BOTH_LOSE = 4;
    public static final byte RESULT_WAR_TIME_OUT = 8;
    public static final byte RESULT_ARENA_OUT = 10;

    /**
     * The three rates are percentages compared with randInt(100) in isEscapeSuccess; for example
     * ESCAPE_RATE_MID succeeds on draws 0 to 74.
     */
    public static final byte ESCAPE_FAILED = 0;
    public static final byte ESCAPE_SUCCESS = 1;
    private static final byte ESCAPE_RATE_LOW = 40;
    private static final byte ESCAPE_RATE_MID = 75;
    private static final byte ESCAPE_RATE_HIGH = 95;

    // calc types
    public static final int BATTLE_STR_HITRATE = 1;
    public static final int BATTLE_AGI_HITRATE = 2;
    public static final int BATTLE_MAGIC_HITRATE = 3;
    public static final int BATTLE_DMG_STR = 5;
    public static final int BATTLE_DMG_AGI = 6;
    public static final int BATTLE_DMG_MAGIC = 7;
    public static final int BATTLE_RD_STR = 8;
    public static final int BATTLE_RD_AGI = 9;
    public static final int BATTLE_RD_MAGIC = 10;
    public static final int BATTLE_AP_STR = 11;
    public static final int BATTLE_AP_AGI = 12;
    public static final int BATTLE_AP_MAGIC = 13;
    public static final int BATTLE_CRI_RATE = 14;
    public static final int BATTLE_RAND_ATC = 20;
    public static final int BATTLE_BLOCK = 21;
    public static final int BATTLE_INSIGHT = 22;
    public static final int BATTLE_BACK = 23;
    public static final int BATTLE_MAGIC_BACK = 24;
    /**
     * BATTLE_DAMAGE and BATTLE_HITRATE dispatch through calcWithType, which adds 0, 1 or 2 to
     * BATTLE_DMG_STR or BATTLE_STR_HITRATE by attack kind, so the STR, AGI and MAGIC values of
     * each group must stay consecutive.
     */
    public static final int BATTLE_DAMAGE = 30;
    public static final int BATTLE_HITRATE = 31;

    /**
     * Percent bounds of the random damage factor: randRange(95, 105) draws one of 11 values, so
     * damage varies by up to 5 percent either way. BATTLE_RD_MAX caps the reduction percentage
     * from the RD cases of calc at 75.
     */
    public static final int BATTLE_DMG_MIN = 95;
    public static final int BATTLE_DMG_MAX = 105;
    public static final int BATTLE_RD_MAX = 75;

    // damage data layout
    public static final int DMG_VALUE = 0;
    /**
     * Indices into the int[DMG_DATA_SIZE] array built by calcDirectDamage and consumed by
     * delDamageEffect: the damage amount, the effect flag set, the reflected amount, and the HP
     * and MP the attacker gains.
     */
    public static final int DMG_EFFECT = 1;
    public static final int DMG_BACK_VALUE = 2;
    public static final int DMG_HP_GET_VALUE = 3;
    public static final int DMG_MP_GET_VALUE = 4;
    public static final int DMG_DATA_SIZE = 5;

    // damage effect flags
    public static final byte EFFECT_BLOCK = 1;
    /**
     * Bit flags OR-ed into DMG_EFFECT and into Control effect flags and tested with
     * isEffectStatus; each is a distinct power of two, so several can be combined in one value.
     */
    public static final byte EFFECT_HIT = 2;
    public static final byte EFFECT_CRITICAL = 4;
    public static final byte EFFECT_DIE = 8;
    public static final byte EFFECT_REBORN = 16;
    public static final byte EFFECT_STUN = 32;
    public static final byte EFFECT_MP_CHANGE = 64;
    /**
     * Flags from 128 up no longer fit a signed byte, which is why they are declared as short.
     */
    public static final short EFFECT_DEF_FIELD = 128;
    public static final short EFFECT_TOUCH = 256;
    public static final short EFFECT_DIE_DELAY = 512;
    public static final short EFFECT_HAS_ANIME = 1024;
    public static final short EFFECT_BYTE_VALUE = 2048;
    public static final short EFFECT_SHORT_VALUE = 4096;
    public static final short EFFECT_INT_VALUE = 8192;
    public static final short EFFECT_KEEPOUT = 16384;

    public static final int LOCAL_BATTLE_MY_POS = 25;

    /**
     * Thousandth-scale caps: isWilSuccess rolls randInt(1000) against at most 700, a 70 percent
     * chance, and calTouchDmg removes at most 700 thousandths of a hit.
     */
    public static final int MAX_RATE_WIL = 700;
    public static final int MAX_RATE_TOUCH = 700;

    /**
     * Defender control counts at which calDamage folds hit controls together: 5 for skills whose
     * area counts more than two players, 10 otherwise.
     */
    private static final int MAX_SHOW_HIT = 5;
    private static final int MAX_SHOW_HIT_2 = 10;

    /**
     * Planning windows in milliseconds used by updateRoundEndTime: 60 seconds before the first
     * round, 40 before each later one.
     */
    private static final int FIRST_ROUND_PLAN_TIME = 60000;
    private static final int NORMAL_ROUND_PLAN_TIME = 40000;
    /**
     * updateBattleResult ends the battle with RESULT_ROUND_OVER once round reaches this value
     * while both sides still have active members.
     */
    public  static final int MAX_ROUND = 30;
    /**
     * Percent caps for the block and insight rates computed in calc; BLOCK_HIT_REDUCE is taken off
     * the block rate after each hit in calDamage.
     */
    public  static final int MAX_BLOCK_TOUCH = 70;
    public  static final int MAX_INSIGHT_TOUCH = 100;
    public  static final int BLOCK_HIT_REDUCE = 10;
    /**
     * Thousandth-scale cap on the HP and MP gain rate in calHPMPGetValue, so a gain stays at most
     * the damage dealt.
     */
    public  static final int MAX_RATE_HPMP_GET = 1000;
    
    /**
     * Set in the constructor when a side holds at least one type 3 combatant; passed to
     * getActivePlayerNum so such a side counts only its type 3 members when deciding who has lost.
     */
    boolean isLeftHavePlayer = false;
    boolean isRightHavePlayer = false;
    
    /**
     * Only read and written through setRemoteWaiting and isRemoteWaiting; no battle logic here
     * depends on it.
     */
    private boolean isRemoteWaiting = false;

    /**
     * Round counter starting at 0; logicRound increments it after all actions, so the first round
     * resolves with round 0 and getAutoSkillIDByRound starts at index 0.
     */
    public byte round = 0;
    /**
     * Absolute deadline in epoch milliseconds, refreshed by updateRoundEndTime; getPlanTime turns
     * it into remaining time through Utilities.
     */
    public long roundEndTime = 0;   //ms
    private int type = LOCAL;
    byte result = 0;
    /**
     * Attack type of the action being resolved, written by doAttak and doUseSkill just before
     * damage is calculated and then read by calDamage, calInsight and calBackValue or passed to
     * getGrardPet and getGuardPos, so those results are only meaningful inside an action.
     */
    byte atkType;
    /**
     * Reset to 0 at the start of each calDamage and recomputed only for physical attacks, then
     * lowered by BLOCK_HIT_REDUCE per landed hit.
     */
    int block;//block rate value, rand < block mean block hit
    /**
     * Rows in use per side, at least 5 and at most MAX_ROW_NUM, set by initBattleRowNum; they
     * limit left-side target ranges and the spans of getAllTypeTarget.
     */
    int rowLeft;
    int rowRight;

    /**
     * Source for randInt and randRange; the private constructor reseeds it with the factory seed.
     */
    Random random = new Random();
    long seed = 0;

    public int battleSeq;
    public int nextBattleGroupID;
    /**
     * Bit set managed by setWaitStatus, clearWaitStatus and isWaitStatus, and cleared entirely at
     * the end of logicRound.
     */
    public int waitStatus;
    
    /**
     * Indexed by battle position; a null slot is empty. The private constructor replaces this
     * array with the caller's array reference.
     */
    public Player playerList[] = new Player[MAX_POS];
    /**
     * Maps Tool.setKeyXY(target position, guard power) to Tool.setKeyXY(caster position, guard
     * rate); filled by setSkillGuardData during a round and emptied at the start of the next
     * logicRound.
     */
    Hashtable guardHash = new Hashtable();
    /**
     * Raw plan bytes per position, stored by setPlan and parsed by doPlayerPlan; logicRound only
     * reads them.
     */
    byte[][] playerPlanData = new byte[MAX_POS][];
    /**
     * Controls produced during the current round, cleared at the start of logicRound; attack,
     * skill and item actions each add one top-level control and hang their per-target controls
     * beneath it.
     */
    public Vector resultControlList = new Vector();

    /**
     * Hits per action, recomputed in calDamage; the AP cases of calc divide base attack and skill
     * bonus by it so several hits share one attack's value.
     */
    int totalHitTime = 1;
    /**
     * Set true at the start of calDamage and flipped after every hit when both weapon stats are
     * positive; it starts false when only the second weapon stat is positive.
     */
    boolean isLeftHand = true;

    /**
     * True when status shares at least one bit with effect, so passing a combined mask tests for
     * any of its flags.
     */
    public static boolean isEffectStatus(int status, int effect)
    {
        return (status & effect) != 0;
    }

    /**
     * Example: 19 is LEFT_SIDE and 20 is RIGHT_SIDE; values are not range-checked, so anything of
     * 20 or more counts as right.
     */
    public static int getPositionSide(int position)
    {
        return position < LEFT_MAX_POS ? LEFT_SIDE : RIGHT_SIDE;
    }

    public static boolean isLeftSide(int position)
    {
        return getPositionSide(position) == LEFT_SIDE;
    }

    public int getRowLeft()
    {
        return rowLeft;
    }

    public int getRowRight()
    {
        return rowRight;
    }

    /**
     * Two positions per row: with rowLeft 5 the left side spans positions 0 to 9.
     */
    public int getLeftPosNum()
    {
        return getRowLeft() * 2;
    }

    /**
     * Counted from LEFT_MAX_POS by getAllTypeTarget, so rowRight 5 covers positions 20 to 29.
     */
    public int getRightPosNum()
    {
        return getRowRight() * 2;
    }

    public void setRemoteWaiting(boolean isWaiting)
    {
        this.isRemoteWaiting = isWaiting;
    }

    public boolean isRemoteWaiting()
    {
        return this.isRemoteWaiting;
    }
    
    public int getPlanTime()
    {
        return Utilities.getPlanTime(roundEndTime);
    }

    /**
     * Uses the current round, so the constructor, at round 0, grants FIRST_ROUND_PLAN_TIME, while
     * logicRound, which calls this after round++, always grants NORMAL_ROUND_PLAN_TIME.
     */
    public void updateRoundEndTime()
    {
        if (round == 0)
        {
            roundEndTime = System.currentTimeMillis() + FIRST_ROUND_PLAN_TIME;
        }
        else
        {
            roundEndTime = System.currentTimeMillis() + NORMAL_ROUND_PLAN_TIME;
        }
    }

    public boolean isBattleFinish()
    {
        return result != RESULT_NONE;
    }

    public void setBattleResult(byte result)
    {
        this.result = result;
    }

    public void updateBattleResult()
    {
        // Counts active combatants with isValidBattlePlayer. The left count scans only positions
        // below getLeftPosNum; the right count scans every right slot.
        byte leftPlayerNum = getActivePlayerNum(0, getLeftPosNum(), isLeftHavePlayer);
        byte rightPlayerNum = getActivePlayerNum(LEFT_MAX_POS, MAX_POS, isRightHavePlayer);

        // Order matters: both sides empty is checked first, and the round limit applies only while
        // both sides still have someone. Example: left 0 and right 2 gives RESULT_RIGHT_WIN even
        // at round 30.
        if (leftPlayerNum <= 0 && rightPlayerNum <= 0)
        {
            this.result = RESULT_BOTH_LOSE;
        }
        else if (leftPlayerNum <= 0)
        {
            this.result = RESULT_RIGHT_WIN;
        }
        else if (rightPlayerNum <= 0)
        {
            this.result = RESULT_LEFT_WIN;
        }
        else if (round >= MAX_ROUND)
        {
            // When both sides are active and round is below 30, result is left unchanged, normally
            // RESULT_NONE.
            this.result = RESULT_ROUND_OVER;
        }
    }

    public void setMonsterGroup(MonsterGroup group)
    {
        this.monsterGroup = group;
    }

    public MonsterGroup getMonsterGroup()
    {
        return this.monsterGroup;
    }
    /**
     * Null for PK battles, which pass no group.
     */
    private MonsterGroup monsterGroup;

    /**
     * Leaves playerList as an empty 34-slot array, type LOCAL, rows at 0 and the Random unseeded.
     */
    public Battle()
    {
    }

    /**
     * Order matters: playerList must be assigned before initBattleRowNum and isHavePlayer read it,
     * and round must be 0 before updateRoundEndTime picks the first-round window.
     */
    private Battle(long seed, Player[] playerList, int type, MonsterGroup group)
    {
        setType(type);
        
        this.seed = seed;
        random.setSeed(this.seed);
        this.playerList = playerList;
        setMonsterGroup(group);

        initBattleRowNum();

        // These scan the whole side, not just the rows in use.
        this.isLeftHavePlayer = isHavePlayer(0, LEFT_MAX_POS);
        this.isRightHavePlayer = isHavePlayer(LEFT_MAX_POS, MAX_POS);
        this.round = 0;
        updateRoundEndTime();
        initKeepoutatktime(playerList);
    }
    
    /**
     * Copies each combatant's stat 250 into keepout_atk_time; while that counter is positive,
     * calcDirectDamage turns positive hits on the combatant into 0 damage. Null slots are skipped.
     */
    private void initKeepoutatktime(Player[] pList){
    	if(pList !=null && pList.length > 0){
    		for(Player p: pList){
    			if(null != p){
    				p.keepout_atk_time = p.get(250);
    			}
    		}
    	}
    }
    
    /**
     * All three factories share the private constructor and differ only in type and monster group.
     */
    public static Battle createLocalBattle(long seed, Player playerList[], MonsterGroup group)
    {
        return new Battle(seed, playerList, LOCAL, group);
    }

    public static Battle createRemoteBattle(long seed, Player playerList[], MonsterGroup group)
    {
        return new Battle(seed, playerList, REMOTE, group);
    }

    public static Battle createPKBattle(long seed, Player playerList[])
    {
        return new Battle(seed, playerList, PK, null);
    }
    /**
     * return column number [1..4], from left side to right side
     */
    public static int getPositionColumn(int pos)
    {
        // Tests the low bit: even left positions give 1, odd left 2, even right 3, odd right 4.
        // Example: 21 is right and odd, so column 4.
        return isLeftSide(pos) ? (pos & 0x01) == 0 ? 1 : 2 :
               (pos & 0x01) == 0 ? 3 : 4;
    }

    /**
     * Rows start at 5 per side and grow to cover the deepest occupied position. Example: a left
     * combatant at 13 gives row 13 / 2 + 1 = 7, so rowLeft becomes 7; a right combatant at 33
     * gives (33 - 20) / 2 + 1 = 7.
     */
    final private void initBattleRowNum()
    {
        rowLeft = 5;
        rowRight = 5;

        for (int i = 0; i < MAX_POS; i++)
        {
            Player player = getPlayerByPos(i);

            if (player != null)
            {
                if (isLeftSide(i))
                {
                    int row = i / 2 + 1;

                    if (row > rowLeft)
                    {
                        this.rowLeft = row;
                    }
                }
                else
                {
                    int row = (i - LEFT_MAX_POS) / 2 + 1;

                    if (row > rowRight)
                    {
                        this.rowRight = row;
                    }
                }
            }
        }

        // Caps at 10 rows; the left side reaches it with a combatant at position 18 or 19.
        if (rowLeft >= MAX_ROW_NUM)
        {
            rowLeft = MAX_ROW_NUM;
        }

        if (rowRight >= MAX_ROW_NUM)
        {
            rowRight = MAX_ROW_NUM;
        }
    }

    /**
     * Returns null for an out-of-range position or a missing array, so callers can pass unchecked
     * positions.
     */
    public Player getPlayerByPos(int pos)
    {
        return playerList != null && isValidPos(pos) ? playerList[pos] : null;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    private final void cleanGuardData()
    {
        this.guardHash.clear();
    }

    /**
     * Only power1 in 113 to 117 with a positive powerValue1 registers guards. Each target gets the
     * caster as guard under that power with powerValue1 as a percent rate; a later caster in the
     * same round replaces an earlier one for the same target and power, since Hashtable.put
     * overwrites.
     */
    private final void setSkillGuardData(Skill skill, byte casterPos, byte[] targetList)
    {
        if (skill != null && targetList != null && targetList.length > 0)
        {
            short power1 = skill.power1;

            // guard powers 113..117
            if (power1 >= 113 && power1 <= 117)
            {
                short value = skill.powerValue1;

                if (value > 0)
                {
                    for (byte targetPos : targetList)
                    {
                        addGuardData(targetPos, power1, casterPos, value);
                    }
                }
            }
        }
    }

    /**
     * Ignores targets outside 0 to 33. Key and value each pack two numbers with Tool.setKeyXY, and
     * getGuardPos unpacks them with getXKey and getYKey.
     */
    private final void addGuardData(byte targetPos, int power, byte casterPos, int values)
    {
        if (targetPos >= 0 && targetPos < MAX_POS)
        {
            int key = Tool.setKeyXY(targetPos, power);
            int value = Tool.setKeyXY(casterPos, values);
            this.guardHash.put(new Integer(key), new Integer(value));
        }
    }

    /**
     * Returns a guard position, or -1 when there is none, the table is empty, the target is out of
     * range, the attack type is 6 or the rate roll fails.
     */
    private final byte getGuardPos(byte targetPos, byte atkType)
    {
        byte pos = -1;

        if (guardHash.size() > 0 && targetPos >= 0 && targetPos < MAX_POS &&
            atkType != 6)
        {
            Integer hashInt;
            // guard valid for every attack type
            hashInt = (Integer) this.guardHash.get(new Integer(Tool.setKeyXY(targetPos, 117)));

            int guardData1 = hashInt != null ? hashInt.intValue() : 0;
            // guard valid for this attack type only
            Integer typeHashInt = null;

            // Attack types map to type-specific guard powers: 0 and 1 to 113, 2 and 3 to 114, 4 to
            // 115, 5 to 116; any other type checks only the general power 117.
            switch (atkType)
            {
                case 0:
                case 1:
                	typeHashInt = (Integer) this.guardHash.get(new Integer(Tool.setKeyXY(targetPos, 113)));
                    break;

                case 2:
                case 3:
                	typeHashInt = (Integer) this.guardHash.get(new Integer(Tool.setKeyXY(targetPos, 114)));
                    break;

                case 4:
                	typeHashInt = (Integer) this.guardHash.get(new Integer(Tool.setKeyXY(targetPos, 115)));
                    break;
                case 5:
                	typeHashInt = (Integer) this.guardHash.get(new Integer(Tool.setKeyXY(targetPos, 116)));
                	break;
                default:
                    break;
            }

            if (hashInt != null || typeHashInt != null)
            {
                int guardData2 = typeHashInt != null ? typeHashInt.intValue() : 0;

                int guardPos1 = Tool.getXKey(guardData1);
                int rate1 = Tool.getYKey(guardData1);
                int guardPos2 = Tool.getXKey(guardData2);
                int rate2 = Tool.getYKey(guardData2);

                // the guard with the higher rate wins
                if (rate1 > rate2)
                {
                    rate2 = rate1;
                }
                else
                {
                    // On a tie the type-specific entry's position is used. Example: general rate
                    // 30 and type rate 50 leave the type guard's position with rate 50.
                    guardPos1 = guardPos2;
                }

                // One percent roll per attack: rate 50 redirects on draws 0 to 49.
                if (rate2 > 0 && randInt(100) < rate2)
                {
                    pos = (byte) guardPos1;
                }
            }
        }

        return pos;
    }

    /**
     * Overwrites any earlier plan for the position; null data or an out-of-range position is
     * ignored.
     */
    public void setPlan(int position, byte[] planData)
    {
        if (this.playerPlanData != null && planData != null && position >= 0 &&
            position < this.playerPlanData.length)
        {
            this.playerPlanData[position] = planData;
        }
    }

    public byte[] getPlanData(int position)
    {
        byte[] planData = null;

        if (this.playerPlanData != null && position >= 0 &&
            position < this.playerPlanData.length)
        {
            planData = this.playerPlanData[position];
        }

        return planData;
    }
    
    /**
     * Removes a stored plan; logicRound itself leaves plans in place.
     */
    public void clearPlan(int position)
    {
        if (this.playerPlanData != null && position >= 0 &&
            position < this.playerPlanData.length)
        {
            this.playerPlanData[position] = null;
        }
    }
    
    /**
     * Called at the start of logicRound, so resultControlList holds one round's controls at a
     * time.
     */
    public final void cleanAniControlList()
    {
        this.resultControlList.removeAllElements();
    }

    public final void addAniControl(Control control)
    {
        if (control != null)
        {
            this.resultControlList.addElement(control);
        }
    }

    /**
     * Folds controls with the same animation id (animeId) into one by summing value and OR-ing the
     * effect flags. The MP-change flags must match, the values must have the same sign and the hit
     * flags must match. When neither control hit, the block flags must match too. Example: -30 and
     * -20 on one target become one -50 control. The list is changed in place and returned.
     */
    private static final Vector mergeControlList(Vector controlList, boolean notIncludeReborn)
    {
        Vector retControlList;

        if (controlList == null)
        {
            retControlList = null;
        }
        else
        {
            retControlList = controlList;

            Control control;
            Control control2;
            int status;
            int num;
            boolean firstGain;
            boolean secondGain;
            boolean firstHit;
            boolean secondHit;
            boolean firstBlock;
            boolean secondBlock;

            // status and num are taken once per outer control, so flags OR-ed in during the inner
            // loop do not change which later controls match.
            for (int i = 0; i < retControlList.size(); i++)
            {
                control = (Control) retControlList.elementAt(i);
        
                if (control != null)
                {
                    status = control.effectFlags;
                    num = control.animeId;
        
                    // Walks backwards from the end so removing a merged control never shifts an
                    // index the loop has yet to visit.
                    for (int j = retControlList.size() - 1; j > i; j--)
                    {
                        control2 = (Control) retControlList.elementAt(j);
        
                        if (control2 != null)
                        {
                            // A value of 0 counts as a gain, so it merges with positive values but
                            // not with negative ones.
                            firstGain = control.value >= 0;
                            secondGain = control2.value >= 0;
        
                            if (num == control2.animeId &&
                                (!notIncludeReborn ||
                                 !isEffectStatus(control2.effectFlags, EFFECT_REBORN)) &&
                                isEffectStatus(status, EFFECT_MP_CHANGE) ==
                                isEffectStatus(control2.effectFlags, EFFECT_MP_CHANGE) &&
                                firstGain == secondGain)
                            {
                                firstHit = isEffectStatus(status, EFFECT_HIT);
                                secondHit = isEffectStatus(control2.effectFlags, EFFECT_HIT);
        
                                firstBlock = isEffectStatus(status, EFFECT_BLOCK);
                                secondBlock = isEffectStatus(control2.effectFlags, EFFECT_BLOCK);
        
                                // Hit flags must agree; among misses the block flags must agree
                                // too, so blocked and unblocked misses stay apart.
                                if (firstHit == secondHit && (firstHit || firstBlock == secondBlock))
                                {
                                    control.effectFlags |= control2.effectFlags;
                                    control.value += control2.value;
                                    retControlList.removeElement(control2);
                                }
                            }
                        }
                    }
                }
            }
        }

        return retControlList;
    }

    /**
     * Phases run in a fixed order: round buffers, per-round HP and MP, auto skills, planned or AI
     * actions, end-of-round buffers, then round++ and the result check.
     */
    public void logicRound()
    {
        // Guards and controls from the previous round are dropped first, so guard skills last only
        // until the next round starts.
        cleanGuardData();
        cleanAniControlList();
        doRoundBuffer();

        // Per-round HP and MP and auto skills run in descending order of stat 31.
        Vector sortList = sortModelListBySpeed();
        Player player;

        for (int i = 0; i < sortList.size(); i++)
        {
            player = (Player) sortList.elementAt(i);

            if (player != null)
            {
                doRoundHpMp(player);
            }
        }

        for (int i = 0; i < sortList.size(); i++)
        {
            player = (Player) sortList.elementAt(i);

            if (player != null)
            {
                doAutoSkill(player);
            }
        }

        // Sorted again so the action phase uses stat 31 as it stands after the buffer and
        // auto-skill phases.
        sortList = sortModelListBySpeed();

        boolean allow = true;
        byte planData[];
        for (int i = 0; i < sortList.size(); i++)
        {
            player = (Player) sortList.elementAt(i);
            if (player != null)
            {
                planData = getPlanData(player.position);
                // allow stays true with no plan, or when doPlayerPlan returns false for PLAN_NONE
                // or unreadable data; a carried-out plan suppresses AI.
                allow = planData != null ? !doPlayerPlan(player, planData) : true;
                // players without a plan do nothing, pets and monsters use AI
                if (allow && player.getType() != 3)
                {
                    boolean isPet = player.getType() == 4;
                    if (isPet)
                    {
                        doPetAI(player);
                    }
                    else if (player instanceof Monster)
                    {
                        doMonsterAI((Monster) player);
                    }
                }
            }
        }

        // round++ comes after all actions, and updateRoundEndTime and updateBattleResult then see
        // the new count; after the 30th call round is 30 and the battle ends with
        // RESULT_ROUND_OVER if no side has lost.
        doEndRoundCheckBuffer();
        round++;

        updateRoundEndTime();
        this.waitStatus = 0;
        updateBattleResult();
    }

    /**
     * Stats 60 and 61 feed processBattleHpMpPower with kinds 2 and 3 each round; values of 0 or
     * less do nothing.
     */
    private final void doRoundHpMp(Player model)
    {
        int hp = model.get(60);
        int mp = model.get(61);

        Vector controlList = new Vector();

        // Buffer bit 2 or 3 blocks the HP part and bit 1 blocks the MP part below.
        if (hp > 0 &&
            !(model.isBattleStatus(Define.getBufferBitValue(2)) ||
              model.isBattleStatus(Define.getBufferBitValue(3))))
        {
            Define.processBattleHpMpPower(model, 2, hp, 0, controlList);
        }

        if (mp > 0 &&
            !(model.isBattleStatus(Define.getBufferBitValue(1))))
        {
            Define.processBattleHpMpPower(model, 3, mp, 0, controlList);
        }

        for (int i = 0; i < controlList.size(); i++)
        {
            addAniControl((Control) controlList.elementAt(i));
        }
    }

    /**
     * Walks positions in index order, not speed order.
     */
    final private void doRoundBuffer()
    {
        Player player;

        for (int i = 0; i < playerList.length; i++)
        {
            player = playerList[i];
            Control control;
            Vector bufferControlList;

            if (player != null)
            {
                // Combatants dead without delay run their buffers only if they carry a
                // can-not-relive buffer, and the controls from that run are not recorded.
                if (player.isDeadNoWithDelay())
                {
                    // dead players only run buffers that forbid reliving
                    if (player.isHaveCanNotReliveBuffer())
                    {
                        player.runBufferList(true);
                    }
                }
                else
                {
                    // escaped players run no round buffer
                    if (!player.isBattleStatus(1))
                    {
                        // runBufferList(true) is the round-start pass; doEndRoundCheckBuffer runs
                        // the false pass. Reborn controls are kept apart when merging.
                        bufferControlList = player.runBufferList(true);
                        bufferControlList = mergeControlList(bufferControlList, true);

                        if (bufferControlList != null)
                        {
                            for (int j = 0; j < bufferControlList.size(); j++)
                            {
                                control = (Control) bufferControlList.elementAt(j);

                                if (control != null)
                                {
                                    addAniControl(control);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at once unless the model is dead. It revives only when the 1HP check tab is still
     * clear, buffer bit 27 is on and no can-not-relive buffer is present; the tab is set before
     * reviving, so this path fires only while that tab stays clear.
     */
    public void checkDie1Hp(Player model, Vector controlListExt)
    {

        if (model == null || !model.isDead())
        {
            return;
        }
    	Vector controlList = new Vector();
        Vector list = controlList;

        // check re-birth immediately
        if (!model.isTabStatus(Model.BUFFER_DIE_1HP_CHECK) &&
            model.isBattleStatus(Define.getBufferBitValue(27)) &&
            !model.isHaveCanNotReliveBuffer())
        {
            model.setTabStatus(true, Model.BUFFER_DIE_1HP_CHECK);

            // With an external list the reborn control goes there for the caller to attach;
            // otherwise it goes straight into resultControlList below.
            if (controlListExt != null)
            {
                Define.processBattleReborn(model, 1, 0, 1215, controlListExt);
            }
            else
            {
                Define.processBattleReborn(model, 1, 0, 1215, list);
            }
        }

        // merge reborn control
        if (controlListExt == null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                addAniControl((Control) list.elementAt(i));
            }
        }
    }


    /**
     * Dead combatants with buffer bit 28 and a clear full-HP tab revive with stat 29 through
     * processBattleReborn unless a can-not-relive buffer is present; other delayed deaths get a
     * DIE_DELAY control and lose their buffers. Then living, non-escaped combatants run the
     * end-of-round buffer pass and a WIL check, and the rest have their buffers cleared.
     */
    final private void doEndRoundCheckBuffer()
    {
        Vector controlList = new Vector();

        Player player;

        boolean noReliverBuffer;
        for (int i = 0; i < playerList.length; i++)
        {
            player = playerList[i];

            if (player != null)
            {
                // Captured before any buffers are cleared, so the later branches still know
                // whether a can-not-relive buffer was present.
                noReliverBuffer = player.isHaveCanNotReliveBuffer();
                if (player.isDead())
                {
                    if (!player.isTabStatus(Model.BUFFER_DIE_FULLHP_CHECK) &&
                        player.isBattleStatus(Define.getBufferBitValue(28)))
                    {
                        if (!noReliverBuffer)
                        {
                            player.setTabStatus(true, Model.BUFFER_DIE_FULLHP_CHECK);
                            Define.processBattleReborn(player, player.get(29), 0, 1215, controlList);
                        }
                    }
                    else if (player.isDeadDelay())
                    {
                        // The delay-check tab and the DIE_DELAY control mark the delayed death as
                        // taking effect this round.
                        player.setTabStatus(true, Model.BUFFER_DIE_DELAY_CHECK);
                        controlList.addElement(Control.createBattleTargetEffect(player.position, 0, EFFECT_DIE_DELAY, 0));
                        // delay end
                        player.clearBufferList(false);

                        if (noReliverBuffer)
                        {
                            player.runBufferList(false);
                        }
                    }
                }

                // isDead is read again here, so a combatant revived above counts as alive and runs
                // its buffers.
                if (!player.isDead() && !player.isBattleStatus(1))
                {
                    player.runBufferList(false);

                    doCheckWilBufferRemove(player);
                }
                else
                {
                    // Dead or escaped combatants lose their buffers, but if a can-not-relive
                    // buffer was present the false pass still runs.
                    player.clearBufferList(false);

                    if (noReliverBuffer)
                    {
                        player.runBufferList(false);
                    }
                }
            }
        }

        for (int i = 0; i < controlList.size(); i++)
        {
            addAniControl((Control) controlList.elementAt(i));
        }
    }

    /**
     * Gathers buffers whose type is 26 and, on one WIL roll with no defender, destroys one chosen
     * at random. Nothing happens without such a buffer or when the roll fails.
     */
    public void doCheckWilBufferRemove(Player player)
    {
        if (player == null)
        {
            return;
        }

        Vector bufferList = player.battleBufferList;

        if (bufferList == null || bufferList.size() <= 0)
        {
            return;
        }

        Vector removeList = new Vector();

        Buffer buffer;
        for (int i = 0; i < bufferList.size(); i++)
        {
            buffer = (Buffer)bufferList.elementAt(i);

            if (buffer != null && buffer.getStatus() != 0 &&
                    Define.getBufferType(buffer.getStatus()) == 26)
            {
                removeList.addElement(buffer);
            }
        }

        if (removeList.size() <= 0)
        {
            return;
        }

        if (isWilSuccess(player, null, null))
        {
            // randRange is inclusive, so with three candidates index is 0, 1 or 2.
            int index = randRange(0, removeList.size() - 1);
            if (index < 0 || index >= removeList.size())
            {
                return;
            }
            
            buffer = (Buffer) removeList.elementAt(index);
            if (buffer == null)
            {
                return;
            }

            buffer.destroy(player);
            bufferList.removeElement(buffer);
            removeList.removeElement(buffer);

            Buffer other;
            // keep the status while another buffer still sets it
            for (int i = 0; i < removeList.size(); i++)
            {
                other = (Buffer) removeList.elementAt(i);

                if (other != null && other.getStatus() == buffer.getStatus())
                {
                    return;
                }
            }

            // Reached only when no remaining candidate shares the removed status. Example: with
            // two type-26 buffers of the same status, removing one returns early and leaves the
            // status bit set.
            player.clearBattleStatus(Define.getBufferBitValue(buffer.getStatus()));
        }
    }

    /**
     * Monsters ask getSkillByAI with the auto flag; other combatants cycle through their auto
     * skill ids by round. Either way the target comes from searchAICursor for the skill's area.
     */
    final private void doAutoSkill(Player player)
    {
        if (player == null)
        {
            return;
        }

        Skill skill;
        if (player instanceof Monster)
        {
            skill = ((Monster)player).getSkillByAI(this, true);

            if (skill != null)
            {
                doUseSkill(player, skill, searchAICursor(player, skill.area));
            }
        }
        else
        {
            int skillID = getAutoSkillIDByRound(player);
            if (skillID >= 0)
            {
                skill = player.getSkillByID(skillID);
                if (skill != null)
                {
                    doUseSkill(player, skillID, searchAICursor(player, skill.area));
                }
            }
        }
    }

    /**
     * Negative results mean no skill: -1 for a null player or an out-of-range index, -2 for no id
     * array, -3 for a count of 0 or less.
     */
    private int getAutoSkillIDByRound(Player player)
    {
        if (player == null)
        {
            return -1;
        }

        if (player.autoSkillID == null)
        {
            return -2;
        }
        
        int baseCount = player.getAutoSkillCount();
        int size = baseCount;
        if (size <= 0)
        {
            return -3;
        }

        // Cycles by round. Example: a count of 3 at round 4 gives index 1. The count may be
        // smaller than the array, so only the first entries are used.
        int index = round % size;
        if (index < 0 || index >= player.autoSkillID.length)
        {
            return -1;
        }
        
        return player.autoSkillID[index];
    }
    
    /**
     * Returns true when a plan was carried out or had an unknown type, and false for PLAN_NONE or
     * when reading throws, so the caller falls back to AI only in those cases.
     */
    final private boolean doPlayerPlan(Player player, byte[] planData)
    {
        boolean isWaitAni = false;

        if (player == null || planData == null)
        {
            return isWaitAni;
        }

        ByteArrayInputStream bis = new ByteArrayInputStream(planData);
        DataInputStream dis = new DataInputStream(bis);

        try
        {
            // Reads are signed: the target and slot bytes come back as -128 to 127 and the skill
            // id as a signed short.
            int type = dis.readByte();
            int targetPos;
            switch (type)
            {
                case Battle.PLAN_NONE:
                    return isWaitAni;

                case Battle.PLAN_ATTACK:
                    targetPos = dis.readByte();
                    doAttak(player, targetPos);
                    break;

                case Battle.PLAN_USE_SKILL:
                    targetPos = dis.readByte();
                    int skillID = dis.readShort();
                    doUseSkill(player, skillID, targetPos);
                    break;

                case Battle.PLAN_USE_ITEM:
                    targetPos = dis.readByte();
                    byte slotPos = dis.readByte();
                    doUseItem(player, slotPos, targetPos);
                    break;

                case Battle.PLAN_ESCAPE:
                    doEscape(player, false);
                    break;

                // Unknown types do nothing yet still return true below, so no AI runs for that
                // combatant.
                default:
                    break;
            }

            isWaitAni = true;
        }
        catch (Exception e)
        {
            // broken plan data counts as no plan
        }
        finally
        {
            Tool.safeCloseInputStream(dis);
            Tool.safeCloseInputStream(bis);
        }

        return isWaitAni;
    }
    
    /**
     * Two rolls: first the owner, with the higher of its power for this attack type and power 166;
     * if that fails, the pet, with the higher of its matching power and power 161. Example: owner
     * values 20 and 30 give a 30 percent first roll.
     */
    private final boolean isPetSucessGrard(Player owner, Player pet, int powerType, int targetType)
    {
        boolean isSuc = false;
        if (owner == null || pet == null)
        {
            return isSuc;
        }
        
        int ownerValue = owner.getSkillPowerValue(1, 166);
        int petValue = pet.getSkillPowerValue(1, 161);
        int value = owner.getSkillPowerValue(1, powerType);
        value = value > ownerValue ? value : ownerValue;
        if (value > 0 && randInt(100) < value)
        {
            isSuc = true;
        }
        else
        {
            value = pet.getSkillPowerValue(1, targetType);
            value = value > petValue ? value : petValue;
            if (value > 0 && randInt(100) < value)
            {
                isSuc = true;
            }
        }
        
        return isSuc;
    }
    
    // pet protect player
    final private Player getGrardPet(Player target, byte atkType, boolean isHaveUseHp)
    {
        // Returns the pet that takes the hit for a type 3 target, or null. No pet guards against
        // attack type 6 or an invalid target, nor, when isHaveUseHp is true, a target whose
        // keepout counter is positive.
        Player protectPlayer = null;
        Player pet = null;

        if (target == null || target.getType() != 3 ||
            atkType == 6 || !this.isValidBattlePlayer(target))
        {
            return protectPlayer;
        }

        if (target != null && target.keepout_atk_time > 0 && isHaveUseHp)
        {
            return protectPlayer;
        }
        
        // The pet sits next to its owner as located by getPlayerPet, and must be active and free
        // of buffer bits 8 and 9.
        pet = getPlayerPet(target.position);
        //can protect
        if (pet == null || !this.isValidBattlePlayer(pet) ||
            pet.isBattleStatus(Define.getBufferBitValue(8)) || 
            pet.isBattleStatus(Define.getBufferBitValue(9)))
        {
            return protectPlayer;
        }
        
        boolean isSuc = false;
        // Each attack type pairs an owner power with a pet power: 0 and 1 use 162 and 157, 2 and 3
        // use 163 and 158, 4 uses 164 and 159, 5 uses 165 and 160; other types never succeed.
        switch (atkType)
        {
            case 0:
            case 1:
                isSuc = isPetSucessGrard(target, pet, 162, 157);
                break;

            case 2:
            case 3:
                isSuc = isPetSucessGrard(target, pet, 163, 158);
                break;
            
            case 4:
                isSuc = isPetSucessGrard(target, pet, 164, 159);
                break;

            case 5:
                isSuc = isPetSucessGrard(target, pet, 165, 160);
                break;

            default:
                break;
        }
        
        protectPlayer = isSuc ? pet : null;
        
        return protectPlayer;
    }

    /**
     * Resolves a basic attack: picks or corrects the target, lets a pet or guard take the hit,
     * adds the attack animation control, then attaches the per-hit controls from calDamage beneath
     * it.
     */
    final private void doAttak(Player player, int targetPos)
    {
        if (player == null || player.isDeadNoWithDelay() ||
            player.isBattleStatus(1) ||
            player.isBattleStatus(Define.getBufferBitValue(8)))
        {
            return;
        }

        Control control;
        Vector controlList;
        byte guardPos;
        Player target;
        Player protectPlayer;

        // target is picked at random in this status
        if (player.isBattleStatus(Define.getBufferBitValue(9)))
        {
            // Buffer bit 9 replaces the chosen target with one picked by
            // MonsterAI.selectRandActivePlayer.
            targetPos = MonsterAI.selectRandActivePlayer(this, player);
        }

        if (!isValidPos(targetPos))
        {
            return;
        }

        target = getPlayerByPos(targetPos);
        if (target == null)
        {
            return;
        }

        // A dead or escaped target is swapped for a random target from MonsterAI.selectRandTarget.
        if (target.isDeadNoWithDelay() || target.isBattleStatus(1))
        {
            targetPos = MonsterAI.selectRandTarget(this, player, true);
            target = getPlayerByPos(targetPos);
            if (target == null)
            {
                return;
            }
        }

        atkType = player.getAttackType(null);
        // Protection order: a pet first, then a registered guard. A positive keepout counter on
        // the target cancels the guard, and a guard who is no longer active falls back to the
        // target.
        protectPlayer = getGrardPet(target, atkType, true);
        if (protectPlayer == null)
        {
            guardPos = getGuardPos(target.position, atkType);
            if ( target != null && target.keepout_atk_time > 0)
            {
            	guardPos = -1;
            }
            if (guardPos >= 0)
            {
                protectPlayer = getPlayerByPos(guardPos);
                if (!isValidBattlePlayer(protectPlayer))
                {
                    protectPlayer = target;
                }
            }
            else
            {
                protectPlayer = target;
            }
        }
        // send control of attack animation
        control = Control.createBattleUseSkillControl(
                player.position,
                targetPos,
                (byte) -1,
                player.getAttakAnimePos(),
                0,
                player.getAttackRangeAnime(),
                0,
                null);

        // Added before the damage so the animation precedes its hits in resultControlList;
        // sub-controls are attached to it afterwards.
        addAniControl(control);

        controlList = new Vector();

        // If the protector has died or escaped, the animation plays with no sub-controls.
        if (!protectPlayer.isBattleStatus(1) &&
            !protectPlayer.isDeadNoWithDelay())
        {
            if (protectPlayer != null)
            {
                // The keepout tab is cleared first so calcDirectDamage marks only this attack;
                // afterwards doKeepAtkTime runs once, however many hits were zeroed.
                protectPlayer.setTabStatus(false, Model.TAG_IS_KEEP_OUT);
            }
            
            calDamage(player, protectPlayer, null, controlList, 1);

            if (protectPlayer != null && protectPlayer.isTabStatus(Model.TAG_IS_KEEP_OUT))
            {
            	protectPlayer.doKeepAtkTime(this);
            	protectPlayer.setTabStatus(false, Model.TAG_IS_KEEP_OUT);
            }
            
            Control[] cons = new Control[controlList.size()];
            for (int i = 0; i < controlList.size(); i++)
            {
                cons[i] = (Control) controlList.elementAt(i);
            }
            control.setSubControlList(cons);
        }
    }

    /**
     * Looks up the skill on the caster by id and returns quietly when the caster or skill is
     * missing.
     */
    final private void doUseSkill(Player player, int skillID, int targetPos) 
    {
        if (player == null)
        {
            return;
        }

        Skill skill = player.getSkillByID(skillID);

        if (skill == null)
        {
            return;
        }

        doUseSkill(player, skill, targetPos);
    }

    final private void doUseSkill(Player player, Skill skill, int targetPos)
    {
        // Cancels without effect on an invalid target, a dead, escaped or bit-8 caster, a skill of
        // type 1, or one Skill.isCanUse rejects.
        if (!isValidPos(targetPos) || player == null || player.isDeadNoWithDelay() ||
            player.isBattleStatus(1) ||
            skill.type == 1 ||
            !Skill.isCanUse(player, skill, null) ||
            player.isBattleStatus(Define.getBufferBitValue(8)))
        {
            return;
        }

        // target is picked at random in this status
        if (player.isBattleStatus(Define.getBufferBitValue(9)))
        {
            // Under bit 9 the target becomes random; skills of type 2 are dropped instead.
            if (skill.type != 2)
            {
                targetPos = MonsterAI.selectRandActivePlayer(this, player);
            }
            else
            {
                return;
            }
        }
        else if (player.isBattleStatus(Define.getBufferBitValue(7)))
        {
            // Under bit 7, and under bit 6 for physical or bit 5 for other attack types, the skill
            // turns into a basic attack on an enemy target; type 2 skills and same-side targets do
            // nothing.
            if (skill.type == 2)
            {
                return;
            }

            if (!isSameSide(player.position, targetPos))
            {
                doAttak(player, targetPos);
            }

            return;
        }
        else if (Define.isPhysicalAtkType(skill.skillAtkType))
        {
            if (player.isBattleStatus(Define.getBufferBitValue(6)))
            {
                if (skill.type == 2)
                {
                    return;
                }

                if (!isSameSide(player.position, targetPos))
                {
                    doAttak(player, targetPos);
                }

                return;
            }
        }
        else
        {
            if (player.isBattleStatus(Define.getBufferBitValue(5)))
            {
                if (skill.type == 2)
                {
                    return;
                }

                if (!isSameSide(player.position, targetPos))
                {
                    doAttak(player, targetPos);
                }

                return;
            }
        }

        // Null when the target is on the wrong side for the area's search type or the area covers
        // nothing.
        byte[] areaList = getSelectArea(player.position, targetPos, skill.area);
        int targetNum;
        if (areaList == null)
        {
            return;
        }
        
        atkType = player.getAttackType(skill);
        String skillName = null;
        // The name is shown only for type 3 and type 4 casters.
        if (player.getType() == 3 || player.getType() == 4)
        {
            skillName = skill.name;
        }
        // send control of skill animation
        Control control = Control.createBattleUseSkillControl(
                player.position,
                targetPos,
                skill.area,
                skill.position,// anime start pos
                skill.anime1,
                skill.anime2,
                skill.anime3,
                skillName);

        addAniControl(control);

        Vector controlList = new Vector();

        // deduce mp and hp use in skill
        int useValue = skill.useMP;
        // Costs are paid before any target is checked, so a skill that hits nothing still costs
        // its MP and HP.
        if (useValue > 0)
        {
            Define.processBattleHpMpPower(player, 3, -useValue, 0, controlList, true);
        }

        useValue = skill.useHP;
        if (useValue > 0)
        {
            Define.processBattleHpMpPower(player, 2, -useValue, 0, controlList, true);
        }
        
        // Guard data is registered for every position in the area, occupied or not, and protects
        // those positions from later attacks until the next round starts.
        setSkillGuardData(skill, (byte) player.position, areaList);
        // skills of type 3 remove the buffers named by power 88
        if (skill.type == 3)
        {
            // Type 3 skills remove the caster's own buffers whose status matches the value in each
            // power 88 slot.
            if (skill.power1 == 88)
            {
                player.removeBufferByStatus((byte) skill.powerValue1);
            }

            if (skill.power2 == 88)
            {
                player.removeBufferByStatus((byte) skill.powerValue2);
            }

            if (skill.power3 == 88)
            {
                player.removeBufferByStatus((byte) skill.powerValue3);
            }
        }

        Player model = null;
        Player tempChar = null;
        byte guardPos;
        boolean isHit = false;
        Vector targetList = new Vector();

        for (byte pos : areaList)
        {
            if (isValidPos(pos))
            {
                tempChar = getPlayerByPos(pos);
                // A target must be present and not escaped, and either alive, or dead but not in
                // delayed death when the skill is a reborn skill.
                if (tempChar != null &&
                    !tempChar.isBattleStatus(1) &&
                    (!tempChar.isDead() ||
                     !tempChar.isDeadDelay() && skill.isRebornSkill()))
                {
                    targetList.addElement(tempChar);
                }
            }
        }

        Player guardPlayer;

        // Decided once per skill; when true, a target's keepout counter blocks both pet and guard
        // protection.
        boolean isUseHpKeepout = isExpendHp(skill, atkType);
        targetNum = targetList.size();
        if (targetNum > 0)
        {
            for (int i = 0; i < targetNum; i++)
            {
                model = (Player) targetList.elementAt(i);
                guardPlayer = getGrardPet(model, atkType, isUseHpKeepout);
                if (guardPlayer == null)
                {
                    guardPos = getGuardPos(model.position, atkType);
                    if ( model != null && model.keepout_atk_time > 0 && isUseHpKeepout)
                    {
                    	guardPos = -1;
                    }
                    if (guardPos >= 0)
                    {
                        guardPlayer = getPlayerByPos(guardPos);
                        if (!isValidBattlePlayer(guardPlayer))
                        {
                            guardPlayer = model;
                        }
                    }
                    else
                    {
                        guardPlayer = model;
                    }
                }
              
                if (guardPlayer != null)
                {
                    guardPlayer.setTabStatus(false, Model.TAG_IS_KEEP_OUT);
                }
                
                // Skill powers apply only after a hit and land on the protector, which may differ
                // from the chosen target.
                if (calDamage(player, guardPlayer, skill, controlList, targetNum))
                {
                    isHit = true;
                    processSkillPower(guardPlayer, player, skill, controlList);

                    // do expend hp keepout
                    if (guardPlayer != null && guardPlayer.isTabStatus(Model.TAG_IS_KEEP_OUT))
                    {
                    	guardPlayer.doKeepAtkTime(this);
                    	guardPlayer.setTabStatus(false, Model.TAG_IS_KEEP_OUT);
                    }
                }
            }
        }

        if (isHit)
        {
            Vector controlListEx = controlList;

            // On any hit the caster gains flat power 145 plus power 146 percent of stat 29; a
            // negative flat value counts as 0. Example: 20 plus 10 percent of 500 gives 70 HP.
            int hp = skill.getPowerValue(145);

            if (hp < 0)
            {
                hp = 0;
            }

            useValue = skill.getPowerValue(146);

            if (useValue > 0)
            {
                hp += useValue * player.get(29) / 100;
            }

            if (hp > 0)
            {
                Define.processBattleHpMpPower(player, 2, hp, 0, controlListEx);
            }

            // MP works the same way with powers 147 and 148 and stat 30.
            int mp = skill.getPowerValue(147);

            if (mp < 0)
            {
                mp = 0;
            }

            useValue = skill.getPowerValue(148);

            if (useValue > 0)
            {
                mp += useValue * player.get(30) / 100;
            }

            if (mp > 0)
            {
                Define.processBattleHpMpPower(player, 3, mp, 0, controlListEx);
            }
        }

        // All per-target controls, including costs and gains, become sub-controls of the one skill
        // animation control.
        Control[] cons = new Control[controlList.size()];
        Control con;
        for (int i = 0; i < controlList.size(); i++)
        {
            con = (Control) controlList.elementAt(i);
            cons[i] = con;
        }
        control.setSubControlList(cons);
    }
    
    /**
     * True for a null skill and for every attack type other than 5 and 6; for 5 and 6 it is true
     * only when power 49 or 50 is negative.
     */
    private boolean isExpendHp(Skill skill, byte atkType)
    {
        if (skill == null)
        {
            return true;
        }
        
        if (atkType != 5 && atkType != 6)
        {
            return true;
        }
        else if (skill.getPowerValue(49) < 0 ||
            skill.getPowerValue(50) < 0)
        {
            return true;
        }
       
        return false;
    }

    /**
     * Applies up to three powers, each with its own status bit but with the skill's shared round
     * count and third animation; slots of 0 or less are skipped.
     */
    private final void processSkillPower(Player target, Player source, Skill skill, Vector controlList)
    {
        if (target == null || skill == null)
        {
            return;
        }

        if (skill.power1 > 0)
        {
            Define.processBattlePower(this, target, source, skill, skill.power1, skill.powerValue1, skill.statusBit1, skill.round, skill.anime3, controlList);
        }

        if (skill.power2 > 0)
        {
            Define.processBattlePower(this, target, source, skill, skill.power2, skill.powerValue2, skill.statusBit2, skill.round, skill.anime3, controlList);
        }

        if (skill.power3 > 0)
        {
            Define.processBattlePower(this, target, source, skill, skill.power3, skill.powerValue3, skill.statusBit3, skill.round, skill.anime3, controlList);
        }
    }

    /**
     * Uses the item in bag slot index. Items have no pet or guard redirection, apply their powers
     * to each qualifying target, and use a fixed animation.
     */
    private final void doUseItem(Player player, int index, int targetPos)
    {
        if (player == null || player.isDeadNoWithDelay() || player.isBattleStatus(1)) 
        {
            return;
        }

        PlayerBag playerBag = player.bag;
        if (playerBag == null)
        {
            return;
        }
        
        // The slot must hold an item whose equip requirements the user meets and that passes
        // isCanUse(2); buffer bit 8 also blocks item use.
        Item item = playerBag.getBagItemBySlotPos((short) index);
        if (item == null || !Item.isValidEquipRequire(player, item, null) ||
            !item.isCanUse(2) ||
            player.isBattleStatus(Define.getBufferBitValue(8)))
        {
            return;
        }
        
        // target is picked at random in this status
        if (player.isBattleStatus(Define.getBufferBitValue(9)))
        {
            targetPos = MonsterAI.selectRandActivePlayer(this, player);
        }
        
        byte[] areaList = getSelectArea(player.position, targetPos, item.area);
        if (areaList == null)
        {
            return;
        }
        
        String itemName = null;
        if (player.getType() == 3)
        {
            itemName = item.name;
        }        
        // send control of item animation
        Control control = Control.createBattleUseSkillControl(
                player.position,
                targetPos,
                item.area,
                (byte) 0,//anime start pos
                2,
                1215,
                0,
                itemName);                         
        
        addAniControl(control);

        Vector controlList = new Vector();

        Player model;

        // Same target rule as skills, with isRebornItem in place of isRebornSkill.
        for (byte pos : areaList)
        {
            if (pos >= 0 && pos < MAX_POS)
            {
                model = getPlayerByPos(pos);

                if (model != null &&
                    !model.isBattleStatus(1) &&
                    (!model.isDead() ||
                     !model.isDeadDelay() && item.isRebornItem()))
                {
                    if (model != null)
                    {
                        model.setTabStatus(false, Model.TAG_IS_KEEP_OUT);
                    }
                    processItemPower(model, item, controlList);
                }
            }
        }

        // send control to client
        Control[] cons = new Control[controlList.size()];
        Control con;

        for (int i = 0; i < controlList.size(); i++)
        {
            con = (Control) controlList.elementAt(i);

            cons[i] = con;
        }

        // One unit is removed after the effects are applied, whenever the area resolved, even if
        // no position held a valid target.
        control.setSubControlList(cons);
        // remove item use 1 
        playerBag.removeBagItemByPos((short) index, 1);
    }

    /**
     * Items carry two power slots, no source combatant and no status bit; slots of 0 or less are
     * skipped.
     */
    private final void processItemPower(Player target, Item item, Vector controlList)
    {
        if (target == null || item == null)
        {
            return;
        }

        if (item.power1 > 0)
        {
            Define.processBattlePower(this, target, null, null, item.power1, item.powerValue1, 0, item.round, 0, controlList);
        }

        if (item.power2 > 0)
        {
            Define.processBattlePower(this, target, null, null, item.power2, item.powerValue2, 0, item.round, 0, controlList);
        }
    }

    /**
     * Marks battle status 1 and records an ESCAPE_SUCCESS control whenever the combatant is not
     * dead and free of buffer bit 8; no roll is made here.
     */
    private final void doEscape(Player player, boolean isEscape)
    {
        if (player == null || player.isDead() || 
            player.isBattleStatus(Define.getBufferBitValue(8)))
        {
            return;
        }

        player.setBattleStatus(1);
        addAniControl(Control.createBattleEscape(player.position, ESCAPE_SUCCESS));
    }

    /**
     * Compares the combatant's stat 106 with the highest stat 106 among the other side's slots.
     * Example: a gap of -8 gives 40 percent, 7 or more gives 95 percent, anything between 75
     * percent.
     */
    final private byte isEscapeSuccess(Player player)
    {
        byte isSuc = ESCAPE_FAILED;

        if (player == null)
        {
            return isSuc;
        }

        int loopStart;
        int loopEnd;
        int maxLevel = -1;
        Player enemy;

        // compare with the highest level on the other side
        if (isLeftSide(player.position))
        {
            loopStart = LEFT_MAX_POS;
            loopEnd = MAX_POS;
        }
        else
        {
            loopStart = 0;
            loopEnd = LEFT_MAX_POS;
        }

        for (int i = loopStart; i < loopEnd; i++)
        {
            enemy = getPlayerByPos(i);

            if (enemy != null)
            {
                int level = enemy.get(106);
                maxLevel = level > maxLevel ? level : maxLevel;
            }
        }

        int levelGap = player.get(106) - maxLevel;
        byte rate;

        if (levelGap <= -7)
        {
            rate = ESCAPE_RATE_LOW;
        }
        else if (levelGap >= 7)
        {
            rate = ESCAPE_RATE_HIGH;
        }
        else
        {
            rate = ESCAPE_RATE_MID;
        }

        // With no opposing combatant maxLevel stays -1, so the gap is the combatant's own stat 106
        // plus 1.
        if (randInt(100) < rate)
        {
            isSuc = ESCAPE_SUCCESS;
        }

        return isSuc;
    }

    final private void doPetAI(Player player)
    {
        if (!this.isValidBattlePlayer(player))
        {
            return;
        }

        // A pet picks its target with MonsterAI.selectValueTarget using mode 2 and always makes a
        // basic attack.
        int pos = MonsterAI.selectValueTarget(this, player, 2, true);
        doAttak(player, pos);
    }

    final private void doMonsterAI(Monster monster)
    {
        if (!this.isValidBattlePlayer(monster))
        {
            return;
        }

        // A null skill means a basic attack; an AI target position of 100 means the monster
        // escapes instead.
        Skill skill = monster.getSkillByAI(this, false);
        byte targetPos;

        // 100 means the monster escapes
        if (monster.getAITargetPos() == 100)
        {
            doEscape(monster, true);
        }
        else
        {
            targetPos = monster.getAttackTarget(this);

            if (isValidPos(targetPos))
            {
                // mean normal attack
                if (skill == null)
                {
                    doAttak(monster, targetPos);
                }
                else
                {
                    doUseSkill(monster, skill, targetPos);
                }
            }
        }
    }

    /**
     * Insertion sort by stat 31, highest first. A newcomer goes before the first strictly slower
     * entry, so ties keep position order. Example: speeds 5, 8, 8 at positions 0, 1, 2 give order
     * 1, 2, 0.
     */
    final private Vector sortModelListBySpeed()
    {
        Vector sortList = new Vector();
        Player player;
        Player temp;
        int i, j;

        if (playerList != null)
        {
            for (i = 0; i < playerList.length; i++)
            {
                player = playerList[i];

                if (player == null)
                {
                    continue;
                }

                for (j = 0; j < sortList.size(); j++)
                {
                    temp = (Player) sortList.elementAt(j);

                    if (player.get(31) > temp.get(31))
                    {
                        sortList.insertElementAt(player, j);

                        break;
                    }
                }

                if (j == sortList.size())
                {
                    sortList.addElement(player);
                }
            }
        }

        return sortList;
    }

    /**
     * Only attack types 4 and 5 can be seen through. The defender needs stat 3 of at least the
     * skill's MP cost, then rolls the insight rate; on success it pays that cost and receives an
     * empty result, and calDamage stops there.
     */
    public boolean calInsight(Player atc, Player def, Skill skill, Vector controlList)
    {
        if (!(atkType == 4 || atkType == 5))
        {
            return false;
        }

        boolean isInsight = false;

        int useMp = skill != null && skill.useMP > 0 ? skill.useMP: 0;

        if (def.get(3) < useMp)
        {
            return isInsight;
        }

        int insightRate = calc(BATTLE_INSIGHT, def, atc, skill);

        if (insightRate > 0 && randInt(100) < insightRate)
        {
            isInsight = true;
        }

        if (isInsight)
        {
            // the defender pays the skill mp
            def.addValue(3, -useMp);

            // The result has no hit flag, so delDamageEffect changes no HP and only records a
            // zero-value control for the defender.
            int[] result = new int[DMG_DATA_SIZE];
            delDamageEffect(result, atc, def, skill, controlList, controlList);
        }

        return isInsight;
    }

    /**
     * Returns whether any hit landed. Checks run in order: area immunity under bit 14, the
     * always-hit type 6, immunity under bit 21, magic immunity under 15, physical immunity under
     * 16, then insight; only after these are the hits rolled one by one.
     */
    public boolean calDamage(Player atc, Player def, Skill skill, Vector controlList, int targetNum)
    {
        boolean isHit = false;

        if (atc == null || def == null)
        {
            return isHit;
        }

        // area skills have no effect on a target in this status, except attack types 4 and 5
        if (skill != null && Define.getSkillAreaPlayerNum(skill.area) != 1)
        {
            if (atkType != 4 && atkType != 5)
            {
                // Applies only when the skill area counts other than one player and the attack
                // type is neither 4 nor 5.
                if (def.isBattleStatus(Define.getBufferBitValue(14)))
                {
                    WorldMessage.addSystemChat(Utilities.manageString("(%U) \u1ea3o \u1ea3nh, v\u00f4 hi\u1ec7u", def.getName()));
                    return isHit;
                }
            }
        }

        // this attack type always hits with no damage calculation
        if (this.atkType == 6)
        {
            // Type 6 applies a zero-damage hit, skipping all rolls, block and insight.
            int[] result = new int[DMG_DATA_SIZE];
            result[DMG_EFFECT] |= EFFECT_HIT;
            delDamageEffect(result, atc, def, skill, controlList, controlList);

            return true;
        }

        if (def.isBattleStatus(Define.getBufferBitValue(21)))
        {
            WorldMessage.addSystemChat(Utilities.manageString("(%U) v\u00f4 \u0111\u1ecbch, kh\u00f4ng b\u1ecb s\u00e1t th\u01b0\u01a1ng ", def.getName()));
            return isHit;
        }

        if (def.isBattleStatus(Define.getBufferBitValue(15)) && !Define.isPhysicalAtkType(atkType))
        {
            WorldMessage.addSystemChat(Utilities.manageString("(%U) ma c\u00f4ng v\u00f4 hi\u1ec7u!", def.getName()));
            return isHit;
        }

        if (def.isBattleStatus(Define.getBufferBitValue(16)) && Define.isPhysicalAtkType(atkType))
        {
            WorldMessage.addSystemChat(Utilities.manageString("(%U) v\u1eadt c\u00f4ng v\u00f4 hi\u1ec7u!", def.getName()));
            return isHit;
        }

        if (calInsight(atc, def, skill, controlList))
        {
            return isHit;
        }

        // Per-attack state read by calcDirectDamage and calc is reset here before the hit loop.
        this.isLeftHand = true;
        this.block = 0;

        // hit times = attacker hit times + skill hit times
        this.totalHitTime = atc.get(35);

        if (skill != null)
        {
            this.totalHitTime += skill.atk_time;
        }

        this.totalHitTime = Tool.sumValue(this.totalHitTime, 0, 1, 99);

        // Only physical attacks can be blocked; for other types block stays 0.
        if (Define.isPhysicalAtkType(atkType))
        {
            this.block = calc(BATTLE_BLOCK, def, atc, skill);
        }

        // two weapons alternate left and right hand
        int weaponValue1 = atc.get(77);
        int weaponValue2 = atc.get(78);
        boolean isDoubleWeapon = weaponValue1 > 0 && weaponValue2 > 0;

        if (weaponValue1 <= 0 && weaponValue2 > 0)
        {
            this.isLeftHand = false;
        }

        int[] result;
        Vector controlHpIn = new Vector();
        Vector controlHpOut = new Vector();

        // After the first landed hit isHit stays true, so every later pass lowers block by 10,
        // misses included. Example: block 40 is used in full on the first hit, then 30, then 20.
        for (int i = 0; i < this.totalHitTime; i++)
        {
            result = calcDirectDamage(atc, def, skill, targetNum);
            if (isDoubleWeapon)
            {
                this.isLeftHand = !this.isLeftHand;
            }

            if (result != null && isEffectStatus(result[DMG_EFFECT], EFFECT_HIT))
            {
                isHit = true;
            }

            // every hit lowers the block rate
            if (isHit)
            {
                this.block -= BLOCK_HIT_REDUCE;
            }

            delDamageEffect(result, atc, def, skill, controlHpIn, controlHpOut);

            // A death ends the loop after checkDie1Hp, so even a revived defender takes no further
            // hits from this attack.
            if (def.isDead())
            {
                checkDie1Hp(def, null);
                
                break;
            }
        }

        int reliverMax;
        // area skills merge hit controls earlier
        if (skill != null && Define.getSkillAreaPlayerNum(skill.area) > 2)
        {
            reliverMax = MAX_SHOW_HIT;
        }
        else
        {
            reliverMax = MAX_SHOW_HIT_2;
        }

        // Example: a skill whose area counts more than two players folds its defender controls
        // once there are 5; otherwise 10 are needed. Attacker-side controls below are always
        // folded.
        if (controlHpIn.size() >= reliverMax)
        {
            controlHpIn = mergeControlList(controlHpIn, false);
        }

        controlHpOut = mergeControlList(controlHpOut, false);

        // Defender controls come before attacker gains and reflected damage in the caller's list.
        for (int i = 0; i < controlHpIn.size(); i++)
        {
            controlList.addElement(controlHpIn.elementAt(i));
        }

        for (int i = 0; i < controlHpOut.size(); i++)
        {
            controlList.addElement(controlHpOut.elementAt(i));
        }
        
        return isHit;
    }

    /**
     * Applies one hit result. A hit lowers defender stat 2 by the damage and raises attacker stat
     * 63 by it; a defender control is recorded hit or miss, while gains and reflected damage only
     * follow a hit.
     */
    public void delDamageEffect(int[] result, Player atc, Player def, Skill skill, Vector controlHP, Vector controlMP)
    {
        if (result == null)
        {
            return;
        }

        boolean isHit = isEffectStatus(result[DMG_EFFECT], EFFECT_HIT);

        int dmg = 0 - result[DMG_VALUE];

        if (isHit)
        {
            def.addValue(2, dmg);

            atc.addValue(63, -dmg);
        }

        // Checked even on a miss, so a defender already dead gets the die flag.
        if (def.isDeadNoWithDelay())
        {
            result[DMG_EFFECT] |= EFFECT_DIE;
        }

        controlHP.addElement(Control.createBattleTargetEffect(def.position, dmg, result[DMG_EFFECT], 0));

        // attacker gains and damage back
        if (isHit)
        {
            int value = result[DMG_HP_GET_VALUE];

            if (value > 0)
            {
                atc.addValue(2, value);

                controlMP.addElement(Control.createBattleTargetEffect(atc.position, value, EFFECT_HIT, 0));
            }

            value = result[DMG_MP_GET_VALUE];

            if (value > 0)
            {
                atc.addValue(3, value);

                controlMP.addElement(Control.createBattleTargetEffect(atc.position, value, EFFECT_MP_CHANGE | EFFECT_HIT, 0));
            }

            // Reflected damage is taken from the attacker's stat 2 and added to the defender's
            // stat 63. Example: 100 damage with back 20 gives defender -100 and attacker -20.
            value = -result[DMG_BACK_VALUE];

            if (value != 0)
            {
                int effect = EFFECT_HIT;

                atc.addValue(2, value);
                def.addValue(63, -value);

                if (atc.isDeadNoWithDelay())
                {
                    effect = EFFECT_HIT | EFFECT_DIE;
                    checkDie1Hp(atc, null);
                }

                controlMP.addElement(Control.createBattleTargetEffect(atc.position, value, effect, 0));
            }
        }
    }

    /**
     * Rolls one hit in fixed order: hit, base damage, critical, block; then, on a hit, keepout,
     * reflection, touch reduction and the defence field. DMG_VALUE holds the amount even on a
     * miss, but delDamageEffect applies it only with EFFECT_HIT.
     */
    public int[] calcDirectDamage(Player atc, Player def, Skill skill, int targetNum)
    {
        int[] result = new int[DMG_DATA_SIZE];

        if (atc == null || def == null)
        {
            return result;
        }

        int hitRate = calc(BATTLE_HITRATE, atc, def, skill);
        boolean isHit = randInt(100) < hitRate;

        int value = calc(BATTLE_DAMAGE, atc, def, skill);

        // Buffer bit 10 adds 20 percent and bit 3 adds 10. Example: 200 with both becomes 200 * 30
        // / 100 + 200 = 260.
        int tempWoundRate = 0;
        if (def.isBattleStatus(Define.getBufferBitValue(10)))
        {
            tempWoundRate = 20;
        }
        if (def.isBattleStatus(Define.getBufferBitValue(3)))
        {
            tempWoundRate += 10;
        }
        if (tempWoundRate > 0)
        {
            value = (value * tempWoundRate / 100) + value;
        }

        // A critical multiplies by 1.5 with integer division: 260 becomes 390.
        int criticalRate = calc(BATTLE_CRI_RATE, atc, def, skill);

        if (randInt(100) < criticalRate)
        {
        	value = value * 15 / 10;
            result[DMG_EFFECT] |= EFFECT_CRITICAL;
        }

        // EFFECT_BLOCK is set whenever a hit meets a positive block rate, whether or not the block
        // roll succeeds; only a successful roll turns the hit into a miss.
        if (isHit && this.block > 0)
        {
            if (randInt(100) < this.block)
            {
                isHit = false;
            }
            result[DMG_EFFECT] |= EFFECT_BLOCK;
        }

        if (isHit)
        {
            // While the defender's keepout counter is positive, any positive hit drops to 0. Tab
            // bit Model.TAG_IS_KEEP_OUT records this so the caller can run doKeepAtkTime once
            // after the action.
            if (value > 0 &&
                def.keepout_atk_time > 0 )
            {
            	// keepout effect is flagged only once per turn
            	if(!def.isTabStatus(Model.TAG_IS_KEEP_OUT)){
            		result[DMG_EFFECT] |= EFFECT_KEEPOUT;
            	}
            	def.setTabStatus(true, Model.TAG_IS_KEEP_OUT);
            	// The keepout flag goes into the effect only for the first zeroed hit of an
            	// action; the tab records it until the caller runs doKeepAtkTime.
            	value = 0;
            }

            // Reflection is based on the damage after keepout and before the touch and field
            // reductions.
            result[DMG_BACK_VALUE] = calBackValue(atc, def, skill, value);

            int touchValue = calTouchDmg(def, atc, skill, value);

            if (value != touchValue)
            {
                result[DMG_EFFECT] |= EFFECT_TOUCH;
            }

            // EFFECT_TOUCH and EFFECT_DEF_FIELD mark that each stage changed the amount.
            value = calDefFieldDmg(def, touchValue);

            if (touchValue != value)
            {
                result[DMG_EFFECT] |= EFFECT_DEF_FIELD;
            }
        }
        
        result[DMG_VALUE] = value;

        if (isHit)
        {
            result[DMG_EFFECT] |= EFFECT_HIT;
            // Gains are computed from the final damage after all reductions.
            result[DMG_HP_GET_VALUE] = calHPMPGetValue(atc, skill, value, true, targetNum);
            result[DMG_MP_GET_VALUE] = calHPMPGetValue(atc, skill, value, false, targetNum);
        }

        return result;
    }

    /**
     * The score is stat 48 minus skill power 155 and, for a different defender, its stat 204,
     * capped at 700 and rolled against randInt(1000). Example: 900 becomes 700, a 70 percent
     * chance; 0 or less always fails.
     */
    public boolean isWilSuccess(Player atc, Player def, Skill skill)
    {
        int defWil = MAX_RATE_WIL;
        boolean isSuc = false;

        int wil = atc.get(48);

        if (skill != null)
        {
            wil -= skill.getPowerValue(155);
        }

        if (def != null && atc != def)
        {
            wil -= def.get(204);
        }


        if (wil > 0)
        {
            defWil = wil <= defWil ? wil: defWil;
            isSuc = randInt(1000) < defWil;
        }

        return isSuc;
    }

    /**
     * Subtracts stat 49, less skill power 156, from the damage directly, floored at 0.
     */
    public int calTouchDmgOld(Player def, Skill skill, int dmg)
    {
        if (def == null)
        {
            return dmg;
        }

        int touchDmg = def.get(49);

        if (skill != null)
        {
            touchDmg -= skill.getPowerValue(156);
        }

        if (touchDmg > 0)
        {
            dmg -= touchDmg;
            dmg = dmg < 0 ? 0: dmg;
        }

        return dmg;
    }

    /**
     * Reduces damage by thousandths: touch from calTouch, less skill power 156 and the attacker's
     * stat 205, capped at 700. Example: 300 damage with touch 250 gives 300 - 75 = 225.
     */
    public int calTouchDmg(Player def, Player atc, Skill skill, int dmg)
    {
        if (def == null)
        {
            return dmg;
        }

        int touchRate = MAX_RATE_TOUCH;

        int touchValue = calTouch(def);

        if (skill != null)
        {
            touchValue -= skill.getPowerValue(156);
        }

        if (atc != null && def != atc)
        {
            touchValue -= atc.get(205);
        }


        if (touchValue >= touchRate)
        {
            touchValue = touchRate;
        }

        // touch value is a reduction in thousandths
        if (touchValue > 0)
        {
            dmg = dmg - ( (dmg * touchValue) / 1000);
            dmg = dmg < 0 ? 0: dmg;
        }

        return dmg;
    }

    /**
     * Stat 49, halved for each of buffer bits 3 and 10 and floored at 0. Example: 400 with both
     * bits becomes 100.
     */
    public static int calTouch(Player def)
    {
        int touch = 0;

        if (def != null)
        {
            touch = def.get(49);

            if (def.isBattleStatus(Define.getBufferBitValue(3)))
            {
                touch /= 2;
            }

            if (def.isBattleStatus(Define.getBufferBitValue(10)))
            {
                touch /= 2;
            }

            touch = touch > 0 ? touch: 0;
        }

        return touch;
    }

    /**
     * The gain rate is stat 57 for HP or 58 for MP plus skill power 149 or 150, split across
     * targets and capped at 1000 thousandths. Example: rate 200 over 2 targets is 100, so 300
     * damage yields 30. Dead attackers, and buffer bit 2 for HP or bit 1 for MP, get nothing.
     */
    public int calHPMPGetValue(Player atc, Skill skill, int dmg, boolean isHp, int targetNum)
    {
        int value = 0;

        if (atc == null || atc.isDead())
        {
            return value;
        }
        int maxHpGet = MAX_RATE_HPMP_GET;

        targetNum = targetNum > 0 ? targetNum: 1;

        int tempAtcValue;
        if (isHp)
        {
            if (atc.isBattleStatus(Define.getBufferBitValue(2)))
            {
                return 0;
            }
            tempAtcValue = atc.get(57);
            if (skill != null)
            {
                tempAtcValue += skill.getPowerValue(149);
            }
        }
        else
        {
            if (atc.isBattleStatus(Define.getBufferBitValue(1)))
            {
                return 0;
            }
            tempAtcValue = atc.get(58);
            if (skill != null)
            {
                tempAtcValue += skill.getPowerValue(150);
            }
        }

        // rate in thousandths, shared by all targets
        int retHPMp = tempAtcValue / targetNum;
        if (retHPMp <= 0)
        {
            return 0;
        }
        retHPMp = retHPMp <= maxHpGet ? retHPMp: maxHpGet;
        retHPMp = retHPMp * dmg / 1000;

        return retHPMp;
    }

    /**
     * Returns the amount sent back to the attacker. Nothing is reflected if the defender has bit 8
     * or the attacker bit 21; type 4 uses BATTLE_MAGIC_BACK unless the attacker has bit 15,
     * physical types use BATTLE_BACK unless it has bit 16, and other types reflect nothing.
     */
    public int calBackValue(Player atc, Player def, Skill skill, int value)
    {
        if (def.isBattleStatus(Define.getBufferBitValue(8)) ||
            atc.isBattleStatus(Define.getBufferBitValue(21)))
        {
            return 0;
        }

        int backRate = 0;

        if (atkType == 4)
        {
            if (atc.isBattleStatus(Define.getBufferBitValue(15)))
            {
                return 0;
            }

            backRate = calc(BATTLE_MAGIC_BACK, def, atc, skill);
        }
        else if (Define.isPhysicalAtkType(atkType))
        {
            if (atc.isBattleStatus(Define.getBufferBitValue(16)))
            {
                return 0;
            }

            backRate = calc(BATTLE_BACK, def, atc, skill);
        }

        if (backRate > 0 && randInt(100) < backRate)
        {
            // Example: rate 25 with damage 200 sends back 50.
            backRate = (value * backRate) / 100;
        }
        else
        {
            backRate = 0;
        }

        return backRate;
    }

    /**
     * The field is stat 54 and spends MP to absorb damage. Example: MP 50, field 80 and damage 120
     * absorb 50, leaving 70 and taking 50 from both stat 3 and stat 54.
     */
    public int calDefFieldDmg(Player def, int dmg)
    {
        if (def == null || dmg == 0)
        {
            return dmg;
        }

        int defDmg = def.get(54);

        if (defDmg > 0)
        {
            int mp = def.get(3);

            // the field absorbs damage with mp
            if (mp > 0)
            {
                defDmg = mp <= defDmg ? mp: defDmg;

                defDmg = dmg > defDmg ? defDmg: dmg;
                def.addValue(3, -defDmg);
                def.addValue(54, -defDmg);

                dmg -= defDmg;
            }
        }

        return dmg;
    }

    /**
     * Computes one named quantity, mostly percentages. The reduction, block, insight and
     * reflection cases are called with the defender first, so atc and def swap roles there:
     * calc(BATTLE_RD_STR, def, atc, skill) reads the defender's stats through atc.
     */
    public int calc(int calcType, Player atc, Player def, Skill skill)
    {
        // A missing skill is replaced with Skill.DUMMY_SKILL so every getPowerValue call below has
        // an object.
        if (skill == null)
        {
            skill = Skill.DUMMY_SKILL;
        }

        switch (calcType)
        {
            case BATTLE_STR_HITRATE:
                {
                    // The floor is stat 46, capped at 70, plus power 85. Example: stat 43 of 60
                    // minus target stat 42 of 30 gives 30, and a floor of 50 returns 50.
                    int atcHit = atc.get(43) + skill.getPowerValue(82) - def.get(42);
                    // minimum hit rate
                    int minHit = atc.get(46);
                    if (minHit > 70)
                    {
                        minHit = 70;
                    }
                    minHit += skill.getPowerValue(85);

                    return atcHit < minHit ? minHit : atcHit;
                }
            case BATTLE_AGI_HITRATE:
                {
                    int atcHit = atc.get(43) + skill.getPowerValue(82) - def.get(42);
                    // minimum hit rate
                    int minHit = atc.get(46);
                    if (minHit > 70)
                    {
                        minHit = 70;
                    }
                    minHit += skill.getPowerValue(85);

                    return atcHit < minHit ? minHit : atcHit;
                }
            case BATTLE_MAGIC_HITRATE:
                {
                    // Example: 80 * 10 over a level sum of 40 gives 20; a level sum of 0 or less
                    // divides by 1.
                    int atcHit = atc.get(44) + skill.getPowerValue(82);
                    int level = getLevelIncludeLevel2(def);

                    return atcHit * 10 / (level <= 0 ? 1 : level);
                }
            case BATTLE_DMG_STR:
                {
                    // Damage is (100 - reduction percent) * attack power * a draw from 95 to 105,
                    // over 10000, and at least 1. Example: reduction 20, power 100 and draw 100
                    // give 80 * 100 * 100 / 10000 = 80.
                    int reduce = calc(BATTLE_RD_STR, def, atc, skill);
                    int atk = calc(BATTLE_AP_STR, atc, def, skill);
                    int rand = randRange(BATTLE_DMG_MIN, BATTLE_DMG_MAX);
                    // If all three factors are positive but the product wrapped negative, it is
                    // clamped to Integer.MAX_VALUE before the division.
                    int dmg = (100 - reduce) * atk * rand;
                    // overflow guard
                    if (atk > 0 && rand > 0 && 100 - reduce > 0 && dmg < 0)
                    {
                        dmg = Integer.MAX_VALUE;
                    }
                    dmg /= 10000;

                    return dmg > 0 ? dmg : 1;
                }
            case BATTLE_DMG_AGI:
                {
                    int reduce = calc(BATTLE_RD_AGI, def, atc, skill);
                    int atk = calc(BATTLE_AP_AGI, atc, def, skill);
                    int rand = randRange(BATTLE_DMG_MIN, BATTLE_DMG_MAX);
                    int dmg = (100 - reduce) * atk * rand;
                    // overflow guard
                    if (100 - reduce > 0 && atk > 0 && rand > 0 && dmg < 0)
                    {
                        dmg = Integer.MAX_VALUE;
                    }
                    dmg /= 10000;

                    return dmg > 0 ? dmg : 1;
                }
            case BATTLE_DMG_MAGIC:
                {
                    int reduce = calc(BATTLE_RD_MAGIC, def, atc, skill);
                    int atk = calc(BATTLE_AP_MAGIC, atc, def, skill);
                    int rand = randRange(BATTLE_DMG_MIN, BATTLE_DMG_MAX);
                    int dmg = (100 - reduce) * atk * rand;
                    // overflow guard
                    if (100 - reduce > 0 && atk > 0 && rand > 0 && dmg < 0)
                    {
                        dmg = Integer.MAX_VALUE;
                    }
                    dmg /= 10000;

                    return dmg > 0 ? dmg : 1;
                }
            case BATTLE_RD_STR:
                {
                    // Here atc is the defender: its stat 39, minus the attacker's stat 52 and
                    // power 87, times 0.8, over its level sum plus 12, clamped to 0..75. Example:
                    // 200 * 80 / 100 = 160 over 28 + 12 = 40 gives 4.
                    int rd = (atc.get(39) - def.get(52) - skill.getPowerValue(87)) * 80 / 100;
                    int level = getLevelIncludeLevel2(def) + 12;

                    rd /= level > 0 ? level : 1;

                    return rd <= BATTLE_RD_MAX ? (rd < 0 ? 0 : rd) : BATTLE_RD_MAX;
                }
            case BATTLE_RD_AGI:
                {
                    int rd = (atc.get(40) - def.get(52) - skill.getPowerValue(87)) * 80 / 100;
                    int level = getLevelIncludeLevel2(def) + 12;

                    rd /= level > 0 ? level : 1;

                    return rd <= BATTLE_RD_MAX ? (rd < 0 ? 0 : rd) : BATTLE_RD_MAX;
                }
            case BATTLE_RD_MAGIC:
                {
                    int rd = (atc.get(41) - def.get(59) - skill.getPowerValue(86)) * 80 / 100;
                    int level = getLevelIncludeLevel2(def) + 12;

                    rd /= level > 0 ? level : 1;

                    return rd <= BATTLE_RD_MAX ? (rd < 0 ? 0 : rd) : BATTLE_RD_MAX;
                }
            case BATTLE_AP_STR:
                // Base attack and skill power 81 are split across totalHitTime; the weapon roll is
                // not. Example: stat 36 of 300 and power 81 of 60 over 3 hits give 100 + 20 plus a
                // roll from stat 33 to stat 34.
                return atc.get(36) / totalHitTime + calc(BATTLE_RAND_ATC, atc, def, skill)
                        + skill.getPowerValue(81) / totalHitTime;
            case BATTLE_AP_AGI:
                return atc.get(37) / totalHitTime + calc(BATTLE_RAND_ATC, atc, def, skill)
                        + skill.getPowerValue(81) / totalHitTime;
            case BATTLE_AP_MAGIC:
                {
                    // Magic adds the weapon roll only when the attacker has no bag or wields
                    // weapon type 19 or 34; the roll is drawn in every case, which advances the
                    // random sequence.
                    int randDmg = calc(BATTLE_RAND_ATC, atc, def, skill);
                    int addDmg = 0;

                    // random weapon damage only without bag or with weapon types 19 and 34
                    if (atc.bag == null)
                    {
                        addDmg = randDmg;
                    }
                    else
                    {
                        int weaponType = atc.getEquipWeaponType();

                        if (weaponType == 19 || weaponType == 34)
                        {
                            addDmg = randDmg;
                        }
                    }

                    return atc.get(38) / totalHitTime + addDmg + skill.getPowerValue(81) / totalHitTime;
                }
            case BATTLE_CRI_RATE:
                {
                    int level = getLevelIncludeLevel2(def);

                    // Example: (20 + 0) * 15 over a level sum of 30 gives 10 percent.
                    return (atc.get(45) + skill.getPowerValue(84)) * 15 / (level > 0 ? level : 1);
                }
            case BATTLE_RAND_ATC:
                return randRange(atc.get(33), atc.get(34));
            case BATTLE_BLOCK:
                {
                    // Here atc is the defender: its stat 51, less skill power 153 and the
                    // attacker's stat 202, times 7 over its level sum, clamped to
                    // 0..MAX_BLOCK_TOUCH. Example: 30 * 7 / 21 = 10.
                    int atcBlock = atc.get(51) - skill.getPowerValue(153) - def.get(202);
                    int level = getLevelIncludeLevel2(def);

                    int blockRate = atcBlock * 7 / (level > 0 ? level : 1);
                    if (blockRate < 0) 
                    {
                        blockRate = 0;
                    }
                    else if (blockRate > MAX_BLOCK_TOUCH)
                    {
                        blockRate = MAX_BLOCK_TOUCH;
                    }
                    return blockRate;
                }
            case BATTLE_INSIGHT:
                {
                    // Same shape with stats 53 and 203 and power 154, clamped to 0..100.
                    int atcInsight = atc.get(53) - skill.getPowerValue(154) - def.get(203);
                    int level = getLevelIncludeLevel2(def);

                    int insightRate = atcInsight * 7 / (level > 0 ? level : 1);
                    if (insightRate < 0) 
                    {
                        insightRate = 0;
                    }
                    else if (insightRate > MAX_INSIGHT_TOUCH)
                    {
                        insightRate = MAX_INSIGHT_TOUCH;
                    }
                    
                    return insightRate;
                }
            case BATTLE_BACK:
                {
                    // Same shape with stat 55, power 151 and stat 200, then capped by the
                    // defender's own stat 64.
                    int atcBack = atc.get(55) - skill.getPowerValue(151) - def.get(200);
                    int level = getLevelIncludeLevel2(def);

                    atcBack = atcBack * 7 / (level > 0 ? level : 1);
                    atcBack = (atcBack < 0) ? 0: atcBack;
                    atcBack = atcBack > atc.get(64) ? atc.get(64) : atcBack;
                    
                    return atcBack;
                }
            case BATTLE_MAGIC_BACK:
                {
                    int atcBack = atc.get(56) - skill.getPowerValue(152) - def.get(201);
                    int level = getLevelIncludeLevel2(def);

                    atcBack = atcBack * 7 / (level > 0 ? level : 1);
                    atcBack = atcBack < 0 ? 0 : atcBack;
                    atcBack = atcBack > atc.get(64) ? atc.get(64) : atcBack;
                    
                    return atcBack;
                }
            case BATTLE_DAMAGE:
                // The attack type is taken again from the attacker and skill here, not from the
                // atkType field.
                return calcWithType(BATTLE_DAMAGE, atc.getAttackType(skill), atc, def, skill);
            case BATTLE_HITRATE:
                return calcWithType(BATTLE_HITRATE, atc.getAttackType(skill), atc, def, skill);
            default:
                return 0;
        }
    }

    public int calcWithType(int calcType, byte specialAtkType, Player atc, Player def, Skill skill)
    {
        // Slashes (types 0 and 1) go by strength, thrusts (2 and 3) by agility, the rest by magic.
        int kind = Define.isPhysicalAtkType(specialAtkType) ? (specialAtkType < 2 ? 0 : 1) : 2;
        // Example: a physical type 3 gives kind 1, so BATTLE_DMG_AGI (6) and BATTLE_AGI_HITRATE
        // (2); a non-physical type gives kind 2, BATTLE_DMG_MAGIC (7) and BATTLE_MAGIC_HITRATE
        // (3).
        switch (calcType)
        {
            case BATTLE_DAMAGE:
                return calc(BATTLE_DMG_STR + kind, atc, def, skill);
            case BATTLE_HITRATE:
                return calc(BATTLE_STR_HITRATE + kind, atc, def, skill);
            default:
                return 0;
        }
    }

    public int randInt(int max)
    {
        // Draws from the seeded Random modulo max, so max must be positive; returns 0 if random is
        // null.
        return random == null ? 0 : Math.abs(random.nextInt()) % max;
    }

    public int randRange(int min, int max)
    {
        // Inclusive on both ends: randRange(95, 105) is 95 + randInt(11).
        return min == max ? min : min + randInt(max - min + 1);
    }

    public static boolean isSameSide(int position, int pos2)
    {
        return getPositionSide(position) == getPositionSide(pos2);
    }

    /**
     * The range depends on the side of the first argument: left allows 0 to rowLeft * 2 - 1, right
     * always the full 20 to 33. Example: rowLeft 5 accepts 0 to 9 for a left position.
     */
    public boolean isValidPos(int position, int targetPos)
    {
        int start;
        int end = getRowLeft() * 2;

        if (!isLeftSide(position))
        {
            start = LEFT_MAX_POS;
            end = MAX_POS;
        }
        else
        {
            start = 0;
        }

        return targetPos >= start && targetPos < end;
    }

    public boolean isValidPos(int targetPos)
    {
        return targetPos >= 0 && targetPos < MAX_POS;
    }

    /**
     * Active means present, not dead without delay, and without battle status 1.
     */
    public boolean isValidBattlePlayer(Player player)
    {
        return player != null && !player.isDeadNoWithDelay() &&
            !player.isBattleStatus(1);
    }

    /**
     * Stops at the first type 3 combatant from start up to end - 1.
     */
    public boolean isHavePlayer(int start, int end)
    {
        boolean isHavePlayer = false;
        Player player;

        for (; start < end; start++)
        {
            player = getPlayerByPos(start);

            if (player != null && player.getType() == 3)
            {
                isHavePlayer = true;
                break;
            }
        }

        return isHavePlayer;
    }

    /**
     * With justPlayer set, combatants of other types are skipped, so they do not keep a side with
     * a type 3 member in the fight.
     */
    public byte getActivePlayerNum(int start, int end, boolean justPlayer)
    {
        byte num = 0;
        Player player;

        for (; start < end; start++)
        {
            player = getPlayerByPos(start);

            if (player == null || justPlayer && player.getType() != 3)
            {
                continue;
            }

            if (this.isValidBattlePlayer(player))
            {
                num++;
            }
        }

        return num;
    }

    /**
     * Returns the positions an area covers around targetPos, or null when the side rule fails.
     * Search type 1 needs an enemy target, 2 a friendly one, 3 only the caster itself, and 4
     * returns the target alone.
     */
    public byte[] getSelectArea(int position, int targetPos, byte area)
    {
        byte[] areaList = null;

        // check the side of the target
        switch (Define.getSearchTypeByArea(area))
        {
            case 1:
                if (isSameSide(position, targetPos))
                {
                    return null;
                }
                break;
            case 2:
                if (!isSameSide(position, targetPos))
                {
                    return null;
                }
                break;
            case 3:
                return position != targetPos ? null : new byte[]
                    {
                    (byte) targetPos};
            case 4:
                return new byte[]
                {(byte) targetPos};
            default:
                break;
        }

        Vector colList = new Vector();

        // Areas sharing a last digit below 30 share a shape: 0 is the target alone, 2 to 5 widen
        // the column, 6 adds the target's row partner, 1, 7 and 8 take one to three rows, 9 a
        // whole side. Example: area 2 at 24 covers 24 and 26.
        switch (area)
        {
            case 0:
            case 10:
            case 20:
                colList = getColumnTypeTarget(targetPos, 1, false);
                break;
            case 1:
            case 11:
            case 21:
            case 38:
                colList = getRowTypeTarget(targetPos, 1);
                break;
            case 2:
            case 12:
            case 22:
                colList = getColumnTypeTarget(targetPos, 2, false);
                break;
            case 3:
            case 13:
            case 23:
                colList = getColumnTypeTarget(targetPos, 3, false);
                break;
            case 4:
            case 14:
            case 24:
                colList = getColumnTypeTarget(targetPos, 4, false);
                break;
            case 5:
            case 15:
            case 25:
                colList = getColumnTypeTarget(targetPos, 5, false);
                break;
            case 6:
            case 16:
            case 26:
                colList = getColumnTypeTarget(targetPos, 3, true);
                break;
            case 7:
            case 17:
            case 27:
                colList = getRowTypeTarget(targetPos, 2);
                break;
            case 8:
            case 18:
            case 28:
                colList = getRowTypeTarget(targetPos, 3);
                break;
            case 9:
            case 19:
            case 29:
            case 36:
            case 37:
                {
                    // areas 9 and 37 cover both sides
                    int side = getPositionSide(targetPos);
                    // Areas 9 and 37 pass side -1, covering all 34 positions; 19, 29 and 36 keep
                    // to the target's side.
                    areaList = getAllTypeTarget(area == 9 || area == 37 ? -1: side, position, area);
                    break;
                }
            case 31:
            case 32:
            case 33:
            case 34:
                // Areas 31 to 34 cover just the target.
                return new byte[]{(byte) targetPos};
            default:
                break;
        }

        // The Integer entries are converted to a byte array; the whole-side areas skip this
        // because colList stays empty.
        if (colList != null && colList.size() > 0)
        {
            areaList = getTarget(colList);

            // area 38 only works when the caster is inside it
            if (area == 38)
            {
                // Area 38 covers the target's row only if the caster sits in it; otherwise the
                // whole area is null.
                boolean isMe = false;

                if (areaList != null && areaList.length > 0)
                {
                    for (byte pos : areaList)
                    {
                        if (pos == position)
                        {
                            isMe = true;
                        }
                    }
                }

                areaList = isMe ? areaList: null;
            }
        }

        return areaList;
    }

    /**
     * Offsets from position alternate: i = 0 is position, 1 is +2, 2 is -2, 3 is +4, 4 is -4.
     * Example: 24 with column 3 gives 24, 26, 22. Slots outside the side's valid range are
     * dropped, so fewer entries can come back.
     */
    public Vector getColumnTypeTarget(int position, int column, boolean isFirst)
    {
        Vector colList = new Vector();
        int pos;

        for (int i = 0; i < column; i++)
        {
            if (i % 2 == 0)
            {
                // With isFirst, the first slot becomes the position and its row partner, added
                // without range checks.
                if (isFirst && i == 0)
                {
                    isFirst = false;

                    getLeftRightTypeTarget(colList, position);

                    continue;
                }

                pos = position - (i / 2) * 2;
            }
            else
            {
                pos = position + ( (i / 2 + 1) * 2);
            }

            if (isValidPos(position, pos))
            {
                colList.addElement(new Integer(pos));
            }
        }

        return colList;
    }

    /**
     * Same offsets as getColumnTypeTarget, but each valid slot adds itself and its partner.
     * Example: 25 with row 2 gives 25, 24, 27, 26.
     */
    public Vector getRowTypeTarget(int position, int row)
    {
        int pos;
        Vector rowList = new Vector();

        for (int i = 0; i < row; i++)
        {
            if (i % 2 == 0)
            {
                pos = position - (i / 2) * 2;
            }
            else
            {
                pos = position + ( (i / 2 + 1) * 2);
            }

            if (isValidPos(position, pos))
            {
                getLeftRightTypeTarget(rowList, pos);
            }
        }

        return rowList;
    }

    final public static void getLeftRightTypeTarget(Vector colList, int position)
    {
        colList.addElement(new Integer(position));
        // The partner is the other slot of the same row: even positions pair with the next, odd
        // ones with the previous.
        int pos = position % 2 == 0 ? position + 1: position - 1;
        colList.addElement(new Integer(pos));
    }

    /**
     * LEFT_SIDE covers 0 up to getLeftPosNum, RIGHT_SIDE 20 up to 20 + getRightPosNum, any other
     * value all 34. Areas 36 and 37 leave out a non-negative caster position. Example: the right
     * side with rowRight 5 gives 20 to 29.
     */
    public byte[] getAllTypeTarget(int side, int position, int area)
    {
        byte[] rowList;

        int start;
        int end;

        if (side == LEFT_SIDE)
        {
            start = 0;
            end = 0 + getLeftPosNum();
        }
        else if (side == RIGHT_SIDE)
        {
            start = LEFT_MAX_POS;
            end = LEFT_MAX_POS + getRightPosNum();
        }
        else
        {
            start = 0;
            end = MAX_POS;
        }

        int num = end - start;

        if (num <= 0)
        {
            return null;
        }
        

        rowList = new byte[num];

        int index = 0;
        // areas 36 and 37 exclude the caster
        boolean isWithMe = position < 0 || area != 36 &&
            area != 37;

        for (; start < end; start++)
        {
            if (!isWithMe && start == position)
            {
                continue;
            }

            rowList[index++] = (byte) start;
        }

        if (index > num)
        {
            return null;
        }
        else
        {
            byte[] temp = new byte[index];

            System.arraycopy(rowList, 0, temp, 0, index);
            rowList = temp;
        }

        return rowList;
    }

    /**
     * Entries are narrowed to bytes; a null entry leaves 0 in its slot. A null or empty list gives
     * null.
     */
    public static byte[] getTarget(Vector list)
    {
        byte[] target = null;

        if (list != null && list.size() > 0)
        {
            target = new byte[list.size()];

            Integer temp;

            for (int i = 0; i < list.size(); i++)
            {
                temp = (Integer) list.elementAt(i);

                if (temp != null)
                {
                    target[i] = temp.byteValue();
                }
            }
        }

        return target;
    }

    /**
     * Counts active combatants only; a null or empty list counts 0.
     */
    public int countNotNullPlayerPos(byte[] targetList)
    {
        int num;

        if (targetList != null && targetList.length > 0)
        {
            Player player;
            num = 0;

            for (byte pos : targetList)
            {
                player = getPlayerByPos(pos);

                if (this.isValidBattlePlayer(player))
                {
                    num++;
                }
            }
        }
        else
        {
            num = 0;
        }

        return num;
    }

    /**
     * Only type 3 combatants have a pet: the slot beside them, position + 1 on the left and - 1 on
     * the right, holding a type 4 combatant. Example: an owner at 4 checks 5; an owner at 21
     * checks 20.
     */
    public Player getPlayerPet(int position)
    {
        Player myPet = null;
        Player player = getPlayerByPos(position);

        if (player == null || player.getType() != 3)
        {
            return myPet;
        }

        myPet = getPlayerByPos(isLeftSide(position) ? position + 1: position - 1);

        if (myPet != null && myPet.getType() != 4)
        {
            myPet = null;
        }

        return myPet;
    }

    /**
     * For a MyPet with an owner, the owner's position; otherwise the player's own, and -1 for
     * null.
     */
    public static int getPetOwnerPos(Player player)
    {
        if (player == null)
        {
            return -1;
        }

        if (player instanceof MyPet)
        {
            MyPet mp = (MyPet) player;
            if (mp.owner != null)
            {
                return mp.owner.position;
            }
        }

        return player.position;
    }

    public int searchAICursor(Player self, byte area)
    {
        return searchAICursor(self, area, false);
    }

    /**
     * Chooses where AI should aim a skill. Areas 31 to 34 use MonsterAI and 38 the caster itself;
     * otherwise it scans the range given by the search type, scoring each centre by the active
     * combatants its area covers. Without checkDead it returns the first centre covering the
     * area's full count, else the first best; with checkDead it picks randomly among the best
     * through Tool.rand.
     */
    public int searchAICursor(Player self, byte area, boolean checkDead)
    {
        if (self == null)
        {
            return 0;
        }

        int maxPos = 0;
        int startPos = 0;
        int endPos = 0;

        switch (area)
        {
            case 31:
                maxPos = MonsterAI.selectValueTarget(this, self, 3, true);
                break;
            case 32:
                maxPos = MonsterAI.selectValueTarget(this, self, 4, true);
                break;
            case 33:
                maxPos = MonsterAI.selectValueTarget(this, self, 7, false);
                break;
            case 34:
                maxPos = MonsterAI.selectValueTarget(this, self, 8, false);
                break;
            case 38:
                maxPos = self.position;
                break;
            default:
                switch (Define.getSearchTypeByArea(area))
                {
                    case 0:
                        // Only area 0 falls through to the enemy range; other search-type-0 areas
                        // scan the whole field.
                        if (area != 0)
                        {
                            startPos = 0;
                            endPos = MAX_POS;
                            break;
                        }
                        // area 0 searches the enemy side
                    case 1:
                        if (isLeftSide(self.position))
                        {
                            startPos = LEFT_MAX_POS;
                            endPos = MAX_POS;
                        }
                        else
                        {
                            startPos = 0;
                            endPos = LEFT_MAX_POS;
                        }

                        break;
                    case 2:
                        if (isLeftSide(self.position))
                        {
                            startPos = 0;
                            endPos = LEFT_MAX_POS;
                        }
                        else
                        {
                            startPos = LEFT_MAX_POS;
                            endPos = MAX_POS;
                        }

                        break;
                    case 3:
                        return self.position;
                    case 4:
                        return getPetOwnerPos(self);
                    default:
                        startPos = 0;
                        endPos = MAX_POS;
                        break;
                }

                int posNum = Define.getSkillAreaPlayerNum(area);
                // If no centre scores above 0, the first scanned position is returned.
                maxPos = startPos;

                Hashtable posHash = null;

                if (checkDead)
                {
                    posHash = new Hashtable();
                }

                int rate = 0;
                int temp = 0;
                Integer posInt;

                for (int i = startPos; i < endPos; i++)
                {
                    // -1 means the whole side
                    if (posNum == -1)
                    {
                        // For such areas the first active position is returned at once, skipping
                        // the caster for areas 36 and 37.
                        if (area == 36 ||
                            area == 37)
                        {
                            if (i == self.position)
                            {
                                continue;
                            }
                        }

                        if (isValidBattlePlayer(getPlayerByPos(i)))
                        {
                            return i;
                        }

                        continue;
                    }

                    rate = countNotNullPlayerPos(getSelectArea(self.position, i, area));

                    if (checkDead)
                    {
                        if (rate > 0)
                        {
                            Vector vsCur = (Vector) posHash.get(new Integer(rate));

                            if (vsCur == null)
                            {
                                vsCur = new Vector();
                                posHash.put(new Integer(rate), vsCur);
                            }

                            vsCur.addElement(new Integer(i));
                            temp = rate > temp ? rate: temp;
                        }
                    }
                    else
                    {
                        if (rate == Define.getSkillAreaPlayerNum(area))
                        {
                            return i;
                        }
                        else if (rate > temp)
                        {
                            temp = rate;
                            maxPos = i;
                        }
                    }
                }

                if (checkDead && posHash.size() > 0)
                {
                    Vector vsCur = (Vector) posHash.get(new Integer(temp));

                    if (vsCur != null && vsCur.size() > 0)
                    {
                        posInt = (Integer) vsCur.elementAt(Tool.rand(vsCur.size()));

                        if (posInt != null)
                        {
                            maxPos = posInt.intValue();
                        }
                    }
                }
        }

        return maxPos;
    }

    /**
     * status is a bit index: setWaitStatus(2) sets bit value 4, so statuses must be 0 to 31 to map
     * to distinct bits.
     */
    public void setWaitStatus (int status)
    {
        this.waitStatus |= (1 << status);
    }

    public void clearWaitStatus (int status)
    {
        this.waitStatus &= (~(1 << status));
    }

    public boolean isWaitStatus (int status)
    {
        return (this.waitStatus & (1 << status)) != 0;
    }

    /**
     * Sum of stats 106 and 118; most calc cases divide by it, substituting 1 when it is 0 or less.
     */
    public int getLevelIncludeLevel2(Player player)
    {
        return player.get(106) + player.get(118);
    }
}
