/*
 * Fixed integer identifiers grouped by kind into nested holders: strings, layouts, integers,
 * views, drawables, dimensions, colors, styles, attributes, and styleable attribute arrays with
 * index constants. The int constants are compile-time constants, which javac copies into every
 * class that reads them, so a changed value reaches callers only once they are recompiled. The
 * top-level class and each holder have private constructors and serve purely as namespaces.
 */
package app.resource;

public final class ResourceIds {

  private ResourceIds() {
  }


  public static final class StringIds {

    public static final int stringA = 2131887398;

    private StringIds() {}
  }


  /**
   * Seven layout ids; after layoutA they come in adjacent pairs: layoutB with layoutC, layoutD
   * with layoutE, and layoutF with layoutG.
   */
  public static final class LayoutIds {

    public static final int layoutA = 2131492920;

    public static final int layoutB = 2131493102;
    public static final int layoutC = 2131493103;
    public static final int layoutD = 2131493112;
    public static final int layoutE = 2131493113;
    public static final int layoutF = 2131493117;
    public static final int layoutG = 2131493118;

    private LayoutIds() {}
  }


  public static final class IntegerIds {

    public static final int integerA = 2131361862;

    private IntegerIds() {}
  }


  /**
   * View ids in two ranges: the single-letter names and viewCapA to viewCapZ form one ascending
   * range, and the 0-suffixed names form another that lies above it.
   */
  public static final class ViewIds {

    /**
     * viewA through viewCapG run one apart, from 2131296285 to 2131296317, so within that stretch
     * each id is its predecessor plus one.
     */
    public static final int viewA = 2131296285;

    /**
     * The 0-suffixed ids ascend from 2131297139 to 2131297564 with uneven gaps, so none can be
     * computed from its neighbour.
     */
    public static final int viewA0 = 2131297139;

    public static final int viewB = 2131296286;

    public static final int viewB0 = 2131297280;

    public static final int viewC = 2131296287;

    public static final int viewC0 = 2131297282;

    public static final int viewD = 2131296288;

    public static final int viewD0 = 2131297523;

    public static final int viewE = 2131296289;

    public static final int viewE0 = 2131297524;

    public static final int viewF = 2131296290;

    public static final int viewF0 = 2131297525;

    public static final int viewG = 2131296291;

    public static final int viewG0 = 2131297526;

    public static final int viewH = 2131296292;

    public static final int viewH0 = 2131297530;

    public static final int viewI = 2131296293;

    public static final int viewI0 = 2131297532;

    public static final int viewJ = 2131296294;

    public static final int viewJ0 = 2131297533;

    public static final int viewK = 2131296295;

    public static final int viewK0 = 2131297534;

    public static final int viewL = 2131296296;

    public static final int viewL0 = 2131297541;

    public static final int viewM = 2131296297;

    public static final int viewM0 = 2131297542;

    public static final int viewN = 2131296298;

    public static final int viewN0 = 2131297561;

    public static final int viewO = 2131296299;

    public static final int viewO0 = 2131297564;

    public static final int viewP = 2131296300;

    public static final int viewQ = 2131296301;

    public static final int viewR = 2131296302;

    public static final int viewS = 2131296303;

    public static final int viewT = 2131296304;

    public static final int viewU = 2131296305;

    public static final int viewV = 2131296306;

    public static final int viewW = 2131296307;

    public static final int viewX = 2131296308;

    public static final int viewY = 2131296309;

    public static final int viewZ = 2131296310;

    public static final int viewCapA = 2131296311;

    public static final int viewCapB = 2131296312;

    public static final int viewCapC = 2131296313;

    public static final int viewCapD = 2131296314;

    public static final int viewCapE = 2131296315;

    public static final int viewCapF = 2131296316;

    public static final int viewCapG = 2131296317;

    /**
     * From viewCapH on, the gaps between consecutive names become uneven.
     */
    public static final int viewCapH = 2131296339;

    public static final int viewCapI = 2131296343;

    public static final int viewCapJ = 2131296348;

    public static final int viewCapK = 2131296360;

    public static final int viewCapL = 2131296363;

    public static final int viewCapM = 2131296403;

    public static final int viewCapN = 2131296425;

    public static final int viewCapO = 2131296526;

    public static final int viewCapP = 2131296610;

    public static final int viewCapQ = 2131296740;

    public static final int viewCapR = 2131296821;

    public static final int viewCapS = 2131296826;

    public static final int viewCapT = 2131296848;

    public static final int viewCapU = 2131296865;

    public static final int viewCapV = 2131296951;

    public static final int viewCapW = 2131296952;

    public static final int viewCapX = 2131297133;

    public static final int viewCapY = 2131297137;

    public static final int viewCapZ = 2131297138;

    private ViewIds() {}
  }


  /**
   * Twelve drawable ids, drawableA to drawableL, running one apart from 2131231894 to 2131231905;
   * the annotation silences unused-member warnings for this holder.
   */
  @SuppressWarnings("unused")
  public static final class DrawableIds {

    public static final int drawableA = 2131231894;

    public static final int drawableB = 2131231895;

    public static final int drawableC = 2131231896;

    public static final int drawableD = 2131231897;

    public static final int drawableE = 2131231898;

    public static final int drawableF = 2131231899;

    public static final int drawableG = 2131231900;

    public static final int drawableH = 2131231901;

    public static final int drawableI = 2131231902;

    public static final int drawableJ = 2131231903;

    public static final int drawableK = 2131231904;

    public static final int drawableL = 2131231905;

    private DrawableIds() {}
  }


  /**
   * dimenA to dimenG run one apart from 2131165275 to 2131165281, dimenH stands at 2131165283 with
   * one value skipped, and dimenI to dimenW run one apart from 2131165961 to 2131165975.
   */
  public static final class DimenIds {

    public static final int dimenA = 2131165275;

    public static final int dimenB = 2131165276;

    public static final int dimenC = 2131165277;

    public static final int dimenD = 2131165278;

    public static final int dimenE = 2131165279;

    public static final int dimenF = 2131165280;

    public static final int dimenG = 2131165281;

    public static final int dimenH = 2131165283;

    public static final int dimenI = 2131165961;

    public static final int dimenJ = 2131165962;

    public static final int dimenK = 2131165963;

    public static final int dimenL = 2131165964;

    public static final int dimenM = 2131165965;

    public static final int dimenN = 2131165966;

    public static final int dimenO = 2131165967;

    public static final int dimenP = 2131165968;

    public static final int dimenQ = 2131165969;

    public static final int dimenR = 2131165970;

    public static final int dimenS = 2131165971;

    public static final int dimenT = 2131165972;

    public static final int dimenU = 2131165973;

    public static final int dimenV = 2131165974;

    public static final int dimenW = 2131165975;

    private DimenIds() {}
  }


  /**
   * Four color ids in two adjacent pairs: colorA with colorB, and colorC with colorD.
   */
  public static final class ColorIds {

    public static final int colorA = 2131099683;

    public static final int colorB = 2131099684;

    public static final int colorC = 2131100453;

    public static final int colorD = 2131100454;

    private ColorIds() {}
  }


  /**
   * Seven style ids; styleA with styleB and styleF with styleG are adjacent, and the others are
   * spaced apart.
   */
  public static final class StyleIds {

    public static final int styleA = 2131952159;

    public static final int styleB = 2131952160;

    public static final int styleC = 2131952162;

    public static final int styleD = 2131952165;

    public static final int styleE = 2131952167;

    public static final int styleF = 2131952535;

    public static final int styleG = 2131952536;

    private StyleIds() {}
  }


  /**
   * Several of these values recur in StyleableIds: attrA in attrsGroupA, attrC in attrsGroupG,
   * attrE to attrJ in attrsGroupI, and attrD, attrK, attrL, attrM and attrN in attrsGroupQ; attrB
   * appears in no array.
   */
  @SuppressWarnings("unused")
  public static final class AttrIds {

    public static final int attrA = 2130968627;

    public static final int attrB = 2130968988;

    public static final int attrC = 2130968998;

    public static final int attrD = 2130969099;

    public static final int attrE = 2130969101;

    public static final int attrF = 2130969102;

    public static final int attrG = 2130969103;

    public static final int attrH = 2130969104;

    public static final int attrI = 2130969105;

    public static final int attrJ = 2130969106;

    public static final int attrK = 2130969108;

    public static final int attrL = 2130969109;

    public static final int attrM = 2130969110;

    public static final int attrN = 2130969893;

    private AttrIds() {}
  }


  /**
   * Each int array lists attribute ids in ascending order. Each run of index constants that
   * restarts at 0 matches the next array in declaration order and in length: styleableB to
   * styleableF cover 0 to 4 for the five entries of attrsGroupA, styleableH covers the one entry
   * of attrsGroupG, and so on through styleableCapP and styleableCapQ for attrsGroupCapO.
   * Inserting or reordering array entries shifts every later entry away from its index constant.
   */
  @SuppressWarnings("unused")
  public static final class StyleableIds {

    /**
     * The fourth entry equals AttrIds.attrA; the fifth has no AttrIds counterpart.
     */
    public static final int[] attrsGroupA = new int[] {
        16843173, 16843551, 16844359, 2130968627,
        2130969207};

    public static final int[] attrsGroupG = new int[] {
        2130968998};

    /**
     * Positions 0 to 5 hold attrE to attrJ in order, so attrsGroupI[styleableO] is attrsGroupI[5],
     * 2130969106, the value of attrJ; position 6 has no AttrIds counterpart.
     */
    public static final int[] attrsGroupI = new int[] {
        2130969101, 2130969102, 2130969103, 2130969104,
        2130969105, 2130969106, 2130969107};

    /**
     * Positions 5 to 9 hold attrD, attrK, attrL, attrM and attrN, so attrsGroupQ[styleableW],
     * index 5, is 2130969099, the value of attrD.
     */
    public static final int[] attrsGroupQ = new int[] {
        16844082, 16844083, 16844095, 16844143,
        16844144, 2130969099, 2130969108, 2130969109, 2130969110,
        2130969893};

    /**
     * Twelve entries, matched by styleableCapC through styleableCapN at 0 to 11; none of them
     * appears in AttrIds.
     */
    public static final int[] attrsGroupCapB = new int[] {
        16843165, 16843166, 16843169, 16843170,
        16843171, 16843172, 16843265, 16843275, 16844048, 16844049,
        16844050, 16844051};

    /**
     * Its first entry is also the first entry of attrsGroupA.
     */
    public static final int[] attrsGroupCapO = new int[] {
        16843173, 16844052};

    public static final int styleableB = 0;

    public static final int styleableC = 1;

    public static final int styleableD = 2;

    public static final int styleableE = 3;

    public static final int styleableF = 4;

    /**
     * The only index in its run, matching the single entry of attrsGroupG.
     */
    public static final int styleableH = 0;

    public static final int styleableJ = 0;

    public static final int styleableK = 1;

    public static final int styleableL = 2;

    public static final int styleableM = 3;

    public static final int styleableN = 4;

    public static final int styleableO = 5;

    public static final int styleableP = 6;

    /**
     * A run of ten indexes, 0 to 9, matching attrsGroupQ; styleableCapA is the last of them.
     */
    public static final int styleableR = 0;

    public static final int styleableS = 1;

    public static final int styleableT = 2;

    public static final int styleableU = 3;

    public static final int styleableV = 4;

    public static final int styleableW = 5;

    public static final int styleableX = 6;

    public static final int styleableY = 7;

    public static final int styleableZ = 8;

    public static final int styleableCapA = 9;

    /**
     * A run of twelve indexes, matching attrsGroupCapB.
     */
    public static final int styleableCapC = 0;

    public static final int styleableCapD = 1;

    public static final int styleableCapE = 2;

    public static final int styleableCapF = 3;

    public static final int styleableCapG = 4;

    public static final int styleableCapH = 5;

    public static final int styleableCapI = 6;

    public static final int styleableCapJ = 7;

    public static final int styleableCapK = 8;

    public static final int styleableCapL = 9;

    public static final int styleableCapM = 10;

    public static final int styleableCapN = 11;

    public static final int styleableCapP = 0;

    public static final int styleableCapQ = 1;

    private StyleableIds() {}
  }
}
