/*
 * Holds fixed lookup tables: numbered int arrays of attribute resource ids, most of them followed
 * by int constants whose value is a position in that array. A reader writes
 * attrSetN[attrSetNIndexK] to get the id stored at position K. No methods are declared, and every
 * member is a static final field set once when the class is initialised. The index constants are
 * compile-time constants that the compiler copies into calling code, while the arrays are read at
 * run time. An index constant is meaningful only for the array whose number it carries, because
 * the same id sits at different positions in different arrays.
 */
package app.attrs;

// Styleable attribute sets: each int[] lists attribute resource ids, and the int
// constants that follow an array are indices into that array.
public final class ResourceIds {
  /**
   * Its 29 ids rise in numeric order, and no index constants follow it, so code reading one entry
   * must supply the position itself. Being final fixes only the array reference: the elements can
   * still be assigned. Since every user reads this one shared array object, a write through any
   * reference changes what all of them see.
   */
  public static final int[] attrSet1 = {
    2130968639, 2130968647, 2130968648, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858,
    2130968859, 2130968897, 2130968913, 2130968915, 2130968946, 2130969065, 2130969072, 2130969078,
    2130969079, 2130969083, 2130969098, 2130969120, 2130969241, 2130969363, 2130969447, 2130969454,
    2130969455, 2130969574, 2130969578, 2130969695, 2130969709
  };

  /**
   * A one-entry array, so the only valid position is 0. Its id, 16842931, also opens attrSet43,
   * attrSet68 and attrSet101, where attrSet101Index0 selects it.
   */
  public static final int[] attrSet2 = {
    16842931
  };

  /**
   * Holds only 16843071. The same id is position 0 of attrSet27 and position 4 of attrSet133,
   * where attrSet133Index4 reaches it.
   */
  public static final int[] attrSet3 = {
    16843071
  };

  /**
   * Has length 0, so a loop over it runs no times and reading any position, even 0, throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int[] attrSet4 = {
    
  };

  /**
   * Five of its six ids also appear in attrSet1; 2130968792 at position 2 is the one that does
   * not. The shared ids sit at different positions in the two arrays: 2130969065 is position 3
   * here and position 13 in attrSet1.
   */
  public static final int[] attrSet5 = {
    2130968639, 2130968647, 2130968792, 2130969065, 2130969578, 2130969709
  };

  public static final int[] attrSet6 = {
    2130968972, 2130969104
  };

  /**
   * Its first id, 16842994, is also what attrSet126Index1 reads from attrSet126, so a position
   * that is right for one of these arrays says nothing about the other.
   */
  public static final int[] attrSet7 = {
    16842994, 2130968701, 2130968704, 2130969229, 2130969230, 2130969359, 2130969524, 2130969533
  };

  /**
   * Holds the same six ids in the same order as attrSet121, yet the two fields are separate array
   * objects. attrSet8 == attrSet121 is false while java.util.Arrays.equals on them is true, and
   * assigning an element of one leaves the other unchanged.
   */
  public static final int[] attrSet8 = {
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };

  public static final int[] attrSet9 = {
    16842960, 16843161
  };

  /**
   * Starts with 16843161, the id that ends attrSet9 and is the only entry of attrSet122, followed
   * by three larger ids.
   */
  public static final int[] attrSet10 = {
    16843161, 16843849, 16843850, 16843851
  };

  /**
   * Each of its eight positions has a named constant below, 0 through 7. attrSet11Index3 selects
   * 2130968946, an id that sits at position 1 in attrSet22 and at position 4 in attrSet49, so the
   * constant cannot be reused for those arrays.
   */
  public static final int[] attrSet11 = {
    16842964, 16843919, 16844096, 2130968946, 2130968973, 2130969219, 2130969220, 2130969564
  };

  /**
   * These index constants are compile-time constants, so the compiler copies their values into any
   * class that uses them. After renumbering, every user has to be recompiled or it keeps reading
   * the old position. Each value equals its position and must stay below the array length, here 8.
   */
  public static final int attrSet11Index0 = 0;
  public static final int attrSet11Index1 = 1;
  public static final int attrSet11Index2 = 2;
  public static final int attrSet11Index3 = 3;
  public static final int attrSet11Index4 = 4;
  public static final int attrSet11Index5 = 5;
  public static final int attrSet11Index6 = 6;
  public static final int attrSet11Index7 = 7;

  public static final int[] attrSet12 = {
    2130969555, 2130969556, 2130969560, 2130969561
  };

  public static final int[] attrSet13 = {
    2130969215, 2130969216, 2130969217
  };

  /**
   * Three constants for a three-entry array. The highest valid index is the length minus one, 2,
   * so attrSet13Index2 reads the last id, 2130969217.
   */
  public static final int attrSet13Index0 = 0;
  public static final int attrSet13Index1 = 1;
  public static final int attrSet13Index2 = 2;

  /**
   * Empty like attrSet4 but created by its own initializer, so attrSet4 == attrSet14 is false even
   * though both have length 0.
   */
  public static final int[] attrSet14 = {
    
  };

  public static final int[] attrSet15 = {
    16843033, 2130969546, 2130969692, 2130969694
  };

  /**
   * Its first id, 16843074, is also position 2 of attrSet124; the three ids after it are
   * consecutive values.
   */
  public static final int[] attrSet16 = {
    16843074, 2130969688, 2130969689, 2130969690
  };

  /**
   * Opens with 16842804, the same id that opens attrSet18, attrSet29, attrSet86, attrSet131 and
   * attrSet133. There, attrSet29Index0, attrSet86Index0, attrSet131Index0 and attrSet133Index0
   * each select it from their own array.
   */
  public static final int[] attrSet17 = {
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };

  /**
   * Its last entries include 2130969041, 2130969051, 2130969621 and 2130969670, which also fill
   * positions 12 to 15 of attrSet128. It also holds 2130969222, which is position 2 of both
   * attrSet85 and attrSet86.
   */
  public static final int[] attrSet18 = {
    16842804, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968927, 2130968928,
    2130968929, 2130968930, 2130968932, 2130968933, 2130968934, 2130968935, 2130968950, 2130969005,
    2130969041, 2130969051, 2130969146, 2130969222, 2130969621, 2130969670
  };

  /**
   * Much of it is runs of consecutive ids, such as 2130968576 through 2130968588, but the runs
   * break: 2130968590 follows 2130968588 directly. A position therefore cannot be worked out from
   * an id by subtraction, and inserting one id would shift every later position by one.
   */
  public static final int[] attrSet19 = {
    16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
    2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
    2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
    2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
    2130968607, 2130968608, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968631,
    2130968674, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968716, 2130968717,
    2130968744, 2130968755, 2130968805, 2130968806, 2130968807, 2130968809, 2130968810, 2130968811,
    2130968812, 2130968830, 2130968832, 2130968843, 2130968869, 2130968910, 2130968911, 2130968912,
    2130968917, 2130968922, 2130968939, 2130968940, 2130968943, 2130968944, 2130968945, 2130969078,
    2130969094, 2130969225, 2130969226, 2130969227, 2130969228, 2130969231, 2130969232, 2130969233,
    2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969392, 2130969393,
    2130969394, 2130969446, 2130969448, 2130969459, 2130969461, 2130969462, 2130969463, 2130969497,
    2130969498, 2130969499, 2130969500, 2130969543, 2130969544, 2130969586, 2130969644, 2130969646,
    2130969647, 2130969648, 2130969650, 2130969651, 2130969652, 2130969653, 2130969659, 2130969660,
    2130969712, 2130969713, 2130969715, 2130969716, 2130969764, 2130969773, 2130969774, 2130969775,
    2130969776, 2130969777, 2130969778, 2130969779, 2130969780, 2130969781, 2130969782
  };

  public static final int[] attrSet20 = {
    2130968640, 2130968652, 2130968653, 2130968655, 2130968656, 2130968657, 2130969080, 2130969081,
    2130969300, 2130969369, 2130969761, 2130969762
  };

  /**
   * Twelve constants for a twelve-entry array, covering every position. attrSet20Index6 reads
   * 2130969080, the first entry after the run of smaller ids at positions 0 to 5.
   */
  public static final int attrSet20Index0 = 0;
  public static final int attrSet20Index1 = 1;
  public static final int attrSet20Index2 = 2;
  public static final int attrSet20Index3 = 3;
  public static final int attrSet20Index4 = 4;
  public static final int attrSet20Index5 = 5;
  public static final int attrSet20Index6 = 6;
  public static final int attrSet20Index7 = 7;
  public static final int attrSet20Index8 = 8;
  public static final int attrSet20Index9 = 9;
  public static final int attrSet20Index10 = 10;
  public static final int attrSet20Index11 = 11;

  public static final int[] attrSet21 = {
    16843065, 2130969070, 2130969099, 2130969311, 2130969515, 2130969517, 2130969724, 2130969727,
    2130969732
  };

  /**
   * Numbering starts at 1, so position 0, which holds 16843065, has no named index here.
   * attrSet21Index1 reads 2130969070, and attrSet21Index8 reads the last entry, 2130969732.
   */
  public static final int attrSet21Index1 = 1;
  public static final int attrSet21Index2 = 2;
  public static final int attrSet21Index3 = 3;
  public static final int attrSet21Index4 = 4;
  public static final int attrSet21Index5 = 5;
  public static final int attrSet21Index6 = 6;
  public static final int attrSet21Index7 = 7;
  public static final int attrSet21Index8 = 8;

  /**
   * Positions 12 to 14 hold 2130969382, 2130969384 and 2130969385, the same run found at positions
   * 16 to 18 of attrSet24 and at positions 3 to 5 of attrSet60.
   */
  public static final int[] attrSet22 = {
    2130968649, 2130968946, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
    2130968996, 2130969073, 2130969308, 2130969362, 2130969382, 2130969384, 2130969385, 2130969481
  };

  /**
   * Constants 0 to 15 cover all sixteen positions. For the id 2130969382 the right constant
   * depends on the array: attrSet22Index12 here, and attrSet24Index16, attrSet60Index3 and
   * attrSet100Index3 elsewhere, all naming one id at four different positions.
   */
  public static final int attrSet22Index0 = 0;
  public static final int attrSet22Index1 = 1;
  public static final int attrSet22Index2 = 2;
  public static final int attrSet22Index3 = 3;
  public static final int attrSet22Index4 = 4;
  public static final int attrSet22Index5 = 5;
  public static final int attrSet22Index6 = 6;
  public static final int attrSet22Index7 = 7;
  public static final int attrSet22Index8 = 8;
  public static final int attrSet22Index9 = 9;
  public static final int attrSet22Index10 = 10;
  public static final int attrSet22Index11 = 11;
  public static final int attrSet22Index12 = 12;
  public static final int attrSet22Index13 = 13;
  public static final int attrSet22Index14 = 14;
  public static final int attrSet22Index15 = 15;

  public static final int[] attrSet23 = {
    16843072, 2130969114
  };

  /**
   * Both positions of this two-entry array have constants, so attrSet23Index1 reads 2130969114 and
   * no higher index is valid.
   */
  public static final int attrSet23Index0 = 0;
  public static final int attrSet23Index1 = 1;

  /**
   * Holds 22 ids, positions 0 to 21, while the constants below stop at 20. attrSet24Index20 reads
   * 2130969503, and the last position, 21, which holds 2130969511, has no named index.
   */
  public static final int[] attrSet24 = {
    16843039, 16843040, 16843840, 2130968649, 2130968664, 2130968665, 2130968666, 2130968667,
    2130968668, 2130968670, 2130968671, 2130968672, 2130969057, 2130969248, 2130969249, 2130969250,
    2130969382, 2130969384, 2130969385, 2130969388, 2130969503, 2130969511
  };

  public static final int attrSet24Index0 = 0;
  public static final int attrSet24Index1 = 1;
  public static final int attrSet24Index2 = 2;
  public static final int attrSet24Index3 = 3;
  public static final int attrSet24Index4 = 4;
  public static final int attrSet24Index5 = 5;
  public static final int attrSet24Index6 = 6;
  public static final int attrSet24Index7 = 7;
  public static final int attrSet24Index8 = 8;
  public static final int attrSet24Index9 = 9;
  public static final int attrSet24Index10 = 10;
  public static final int attrSet24Index11 = 11;
  public static final int attrSet24Index12 = 12;
  public static final int attrSet24Index13 = 13;
  public static final int attrSet24Index14 = 14;
  public static final int attrSet24Index15 = 15;
  public static final int attrSet24Index16 = 16;
  public static final int attrSet24Index17 = 17;
  public static final int attrSet24Index18 = 18;
  public static final int attrSet24Index19 = 19;
  public static final int attrSet24Index20 = 20;

  public static final int[] attrSet25 = {
    2130968618
  };

  public static final int[] attrSet26 = {
    2130969458, 2130969514
  };

  /**
   * Of its thirteen positions only position 3 has a constant, and attrSet27Index3 reads
   * 2130968732. Its trailing ids 2130968860, 2130968861, 2130968863, 2130968864 and 2130968866
   * also sit at positions 0, 1, 3, 4 and 6 of attrSet115, where each one has its own constant.
   */
  public static final int[] attrSet27 = {
    16843071, 16843072, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737,
    2130968860, 2130968861, 2130968863, 2130968864, 2130968866
  };

  public static final int attrSet27Index3 = 3;

  public static final int[] attrSet28 = {
    16843016, 2130968741, 2130968742, 2130968743
  };

  /**
   * Holds 42 ids, positions 0 to 41. The constants below cover every position except 38, which
   * holds 2130969511. attrSet29Index37 reads 2130969503, and attrSet29Index39 reads 2130969520.
   */
  public static final int[] attrSet29 = {
    16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968747, 2130968748,
    2130968752, 2130968753, 2130968756, 2130968757, 2130968758, 2130968760, 2130968761, 2130968762,
    2130968763, 2130968764, 2130968765, 2130968766, 2130968771, 2130968772, 2130968773, 2130968775,
    2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968962,
    2130969071, 2130969084, 2130969088, 2130969484, 2130969503, 2130969511, 2130969520, 2130969661,
    2130969671
  };

  /**
   * attrSet29Index0 reads 16842804, and the highest constant, attrSet29Index41, reads the last id,
   * 2130969671.
   */
  public static final int attrSet29Index0 = 0;
  public static final int attrSet29Index1 = 1;
  public static final int attrSet29Index2 = 2;
  public static final int attrSet29Index3 = 3;
  public static final int attrSet29Index4 = 4;
  public static final int attrSet29Index5 = 5;
  public static final int attrSet29Index6 = 6;
  public static final int attrSet29Index7 = 7;
  public static final int attrSet29Index8 = 8;
  public static final int attrSet29Index9 = 9;
  public static final int attrSet29Index10 = 10;
  public static final int attrSet29Index11 = 11;
  public static final int attrSet29Index12 = 12;
  public static final int attrSet29Index13 = 13;
  public static final int attrSet29Index14 = 14;
  public static final int attrSet29Index15 = 15;
  public static final int attrSet29Index16 = 16;
  public static final int attrSet29Index17 = 17;
  public static final int attrSet29Index18 = 18;
  public static final int attrSet29Index19 = 19;
  public static final int attrSet29Index20 = 20;
  public static final int attrSet29Index21 = 21;
  public static final int attrSet29Index22 = 22;
  public static final int attrSet29Index23 = 23;
  public static final int attrSet29Index24 = 24;
  public static final int attrSet29Index25 = 25;
  public static final int attrSet29Index26 = 26;
  public static final int attrSet29Index27 = 27;
  public static final int attrSet29Index28 = 28;
  public static final int attrSet29Index29 = 29;
  public static final int attrSet29Index30 = 30;
  public static final int attrSet29Index31 = 31;
  public static final int attrSet29Index32 = 32;
  public static final int attrSet29Index33 = 33;
  public static final int attrSet29Index34 = 34;
  public static final int attrSet29Index35 = 35;
  public static final int attrSet29Index36 = 36;
  public static final int attrSet29Index37 = 37;
  public static final int attrSet29Index39 = 39;
  public static final int attrSet29Index40 = 40;
  public static final int attrSet29Index41 = 41;

  /**
   * Positions 4 and 6 hold 2130969501 and 2130969535, which are positions 1 and 2 of attrSet75.
   * The constant for the same id therefore differs by array, for example attrSet30Index4 here
   * against attrSet75Index1 there.
   */
  public static final int[] attrSet30 = {
    2130968746, 2130968767, 2130968768, 2130968769, 2130969501, 2130969534, 2130969535
  };

  public static final int attrSet30Index0 = 0;
  public static final int attrSet30Index1 = 1;
  public static final int attrSet30Index2 = 2;
  public static final int attrSet30Index3 = 3;
  public static final int attrSet30Index4 = 4;
  public static final int attrSet30Index5 = 5;
  public static final int attrSet30Index6 = 6;

  public static final int[] attrSet31 = {
    2130969100, 2130969102, 2130969103
  };

  public static final int attrSet31Index0 = 0;
  public static final int attrSet31Index1 = 1;
  public static final int attrSet31Index2 = 2;

  public static final int[] attrSet32 = {
    2130968781, 2130968784
  };

  public static final int attrSet32Index0 = 0;
  public static final int attrSet32Index1 = 1;

  public static final int[] attrSet33 = {
    2130968782, 2130969283, 2130969502
  };

  /**
   * attrSet33Index1 reads 2130969283, the only entry of attrSet107, where attrSet107Index0 reads
   * it.
   */
  public static final int attrSet33Index0 = 0;
  public static final int attrSet33Index1 = 1;
  public static final int attrSet33Index2 = 2;

  public static final int[] attrSet34 = {
    2130968796, 2130968797, 2130968798, 2130968867, 2130968975, 2130968976, 2130968977, 2130968978,
    2130968979, 2130968980, 2130968981, 2130968982, 2130968989, 2130969053, 2130969303, 2130969492,
    2130969494, 2130969565, 2130969695, 2130969697, 2130969698, 2130969705, 2130969708, 2130969711
  };

  /**
   * Twenty-four constants for twenty-four positions. attrSet34Index13 reads 2130969053, the first
   * entry after the run of smaller ids, and attrSet34Index23 reads the last one, 2130969711.
   */
  public static final int attrSet34Index0 = 0;
  public static final int attrSet34Index1 = 1;
  public static final int attrSet34Index2 = 2;
  public static final int attrSet34Index3 = 3;
  public static final int attrSet34Index4 = 4;
  public static final int attrSet34Index5 = 5;
  public static final int attrSet34Index6 = 6;
  public static final int attrSet34Index7 = 7;
  public static final int attrSet34Index8 = 8;
  public static final int attrSet34Index9 = 9;
  public static final int attrSet34Index10 = 10;
  public static final int attrSet34Index11 = 11;
  public static final int attrSet34Index12 = 12;
  public static final int attrSet34Index13 = 13;
  public static final int attrSet34Index14 = 14;
  public static final int attrSet34Index15 = 15;
  public static final int attrSet34Index16 = 16;
  public static final int attrSet34Index17 = 17;
  public static final int attrSet34Index18 = 18;
  public static final int attrSet34Index19 = 19;
  public static final int attrSet34Index20 = 20;
  public static final int attrSet34Index21 = 21;
  public static final int attrSet34Index22 = 22;
  public static final int attrSet34Index23 = 23;

  public static final int[] attrSet35 = {
    2130969159, 2130969160
  };

  public static final int attrSet35Index0 = 0;
  public static final int attrSet35Index1 = 1;

  public static final int[] attrSet36 = {
    16843173, 16843551, 16844359, 2130968619, 2130969142
  };

  /**
   * Shares 16843015, 2130968698 and 2130968718 with attrSet79, where they sit at positions 0, 1
   * and 5 rather than 0, 1 and 2. The id at position 3 here, 2130968719, does not occur in
   * attrSet79.
   */
  public static final int[] attrSet37 = {
    16843015, 2130968698, 2130968718, 2130968719
  };

  /**
   * The id 16843551 sits at position 13 here but at position 15 in attrSet41, because that array
   * places 16843189 and 16843190 before it. Indices into these two large arrays are therefore not
   * interchangeable, even where their contents line up.
   */
  public static final int[] attrSet38 = {
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
    16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
    16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968623, 2130968659,
    2130968660, 2130968661, 2130968740, 2130968850, 2130968926, 2130969021, 2130969022, 2130969023,
    2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031,
    2130969032, 2130969033, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969161,
    2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
    2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177,
    2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
    2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
    2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
    2130969202, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
    2130969211, 2130969353, 2130969354, 2130969400, 2130969410, 2130969736, 2130969738, 2130969765
  };

  /**
   * Starts with 16842948, like attrSet38, attrSet41 and attrSet66, but from position 1 on it
   * follows its own content: it holds 16842965 where attrSet38 holds 16842960.
   */
  public static final int[] attrSet39 = {
    16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
    16843071, 16843072, 16843699, 16843700, 16843840, 2130968659, 2130968660, 2130968661, 2130968740,
    2130968847, 2130968850, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026,
    2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969035,
    2130969036, 2130969037, 2130969038, 2130969039, 2130969153, 2130969161, 2130969162, 2130969163,
    2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
    2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
    2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
    2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
    2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969204,
    2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969214
  };

  public static final int[] attrSet40 = {
    2130968852, 2130969414
  };

  /**
   * Holds 2130968909 between 2130968850 and 2130968926, an id attrSet38 does not hold. From that
   * point the offset between matching entries grows from two to three: 2130968926 is position 33
   * in attrSet38 and position 36 here.
   */
  public static final int[] attrSet41 = {
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
    16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
    16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
    2130968623, 2130968659, 2130968660, 2130968661, 2130968740, 2130968850, 2130968909, 2130968926,
    2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028,
    2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969035, 2130969036, 2130969037,
    2130969038, 2130969039, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
    2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174,
    2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
    2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
    2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
    2130969199, 2130969200, 2130969201, 2130969202, 2130969204, 2130969205, 2130969206, 2130969207,
    2130969208, 2130969209, 2130969210, 2130969211, 2130969353, 2130969354, 2130969400, 2130969410,
    2130969736, 2130969738
  };

  public static final int[] attrSet42 = {
    2130969141, 2130969563
  };

  /**
   * Its first entry equals the only id of attrSet2, 16842931; no index constants follow this
   * array.
   */
  public static final int[] attrSet43 = {
    16842931, 2130969156, 2130969157, 2130969158, 2130969203, 2130969212, 2130969213
  };

  public static final int[] attrSet44 = {
    2130968630, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968898,
    2130968899
  };

  public static final int[] attrSet45 = {
    2130968628, 2130968629, 2130968658, 2130968804, 2130968931, 2130969056, 2130969542, 2130969673
  };

  /**
   * Holds only 2130968946. That id also appears in attrSet1, attrSet11, attrSet22, attrSet47,
   * attrSet49, attrSet74, attrSet99, attrSet101 and attrSet118, but never at position 0, so index
   * 0 here matches none of those arrays.
   */
  public static final int[] attrSet46 = {
    2130968946
  };

  public static final int[] attrSet47 = {
    2130968795, 2130968946, 2130968983, 2130969071, 2130969520, 2130969528
  };

  /**
   * Constants cover positions 0 and 2 to 5. Position 1, which holds 2130968946, has no name here,
   * and attrSet47Index3 reads 2130969071.
   */
  public static final int attrSet47Index0 = 0;
  public static final int attrSet47Index2 = 2;
  public static final int attrSet47Index3 = 3;
  public static final int attrSet47Index4 = 4;
  public static final int attrSet47Index5 = 5;

  public static final int[] attrSet48 = {
    2130968662, 2130968663
  };

  public static final int attrSet48Index0 = 0;
  public static final int attrSet48Index1 = 1;

  public static final int[] attrSet49 = {
    16842766, 2130968649, 2130968650, 2130968673, 2130968946, 2130968962, 2130968997, 2130968998,
    2130969071, 2130969082, 2130969302, 2130969453, 2130969484, 2130969503, 2130969511, 2130969520,
    2130969754
  };

  /**
   * Seventeen positions, 0 to 16. Constants cover 0 to 12 and 15 to 16, while positions 13 and 14
   * hold 2130969503 and 2130969511. attrSet49Index15 reads 2130969520, and attrSet49Index16 reads
   * the last entry, 2130969754.
   */
  public static final int attrSet49Index0 = 0;
  public static final int attrSet49Index1 = 1;
  public static final int attrSet49Index2 = 2;
  public static final int attrSet49Index3 = 3;
  public static final int attrSet49Index4 = 4;
  public static final int attrSet49Index5 = 5;
  public static final int attrSet49Index6 = 6;
  public static final int attrSet49Index7 = 7;
  public static final int attrSet49Index8 = 8;
  public static final int attrSet49Index9 = 9;
  public static final int attrSet49Index10 = 10;
  public static final int attrSet49Index11 = 11;
  public static final int attrSet49Index12 = 12;
  public static final int attrSet49Index15 = 15;
  public static final int attrSet49Index16 = 16;

  /**
   * Repeats the first entry of attrSet48, so attrSet50Index0 and attrSet48Index0 are both 0 and
   * both read 2130968662, each from its own array.
   */
  public static final int[] attrSet50 = {
    2130968662
  };

  public static final int attrSet50Index0 = 0;

  public static final int[] attrSet51 = {
    2130969131, 2130969223
  };

  public static final int attrSet51Index0 = 0;
  public static final int attrSet51Index1 = 1;

  /**
   * Seven consecutive ids, 2130969042 to 2130969048, so within this array each entry is 2130969042
   * plus its position. No constants name these positions.
   */
  public static final int[] attrSet52 = {
    2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048
  };

  public static final int[] attrSet53 = {
    16844082, 16844083, 16844095, 16844143, 16844144, 2130969040, 2130969050, 2130969051, 2130969052,
    2130969743
  };

  public static final int[] attrSet54 = {
    16843017, 16843264, 2130969054
  };

  public static final int attrSet54Index0 = 0;
  public static final int attrSet54Index1 = 1;
  public static final int attrSet54Index2 = 2;

  /**
   * attrSet56 is this array without its middle entry, so 16842961 is position 2 here and position
   * 1 there.
   */
  public static final int[] attrSet55 = {
    16842755, 16842960, 16842961
  };

  public static final int[] attrSet56 = {
    16842755, 16842961
  };

  public static final int[] attrSet57 = {
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
    16844049, 16844050, 16844051
  };

  public static final int[] attrSet58 = {
    16843173, 16844052
  };

  public static final int[] attrSet59 = {
    2130968621, 2130968692, 2130968868, 2130968888, 2130969380, 2130969485, 2130969486, 2130969490,
    2130969767
  };

  public static final int[] attrSet60 = {
    2130969248, 2130969249, 2130969250, 2130969382, 2130969384, 2130969385, 2130969388
  };

  /**
   * Only positions 3, 4 and 5 are named, and they read 2130969382, 2130969384 and 2130969385.
   * Position 6 holds 2130969388, which attrSet100Index4 reads from attrSet100.
   */
  public static final int attrSet60Index3 = 3;
  public static final int attrSet60Index4 = 4;
  public static final int attrSet60Index5 = 5;

  /**
   * Unlike attrSet62 and attrSet64, it keeps 16843552 and 16843553 right after 16843551. That
   * pushes each later shared id two positions further along; for example, 16843554 is position 3
   * here but position 1 in attrSet62.
   */
  public static final int[] attrSet61 = {
    16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
    16843560, 16843770, 16843840, 2130968890, 2130969055, 2130969353, 2130969355, 2130969736, 2130969738
  };

  /**
   * Shares its first sixteen ids, positions 0 to 15, with attrSet64 and then diverges. 2130969769
   * is position 16 here but position 17 in attrSet64, which places 2130969768 before it.
   */
  public static final int[] attrSet62 = {
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
    16843840, 2130968890, 2130969055, 2130969353, 2130969355, 2130969736, 2130969738, 2130969769,
    2130969770, 2130969771, 2130969772
  };

  public static final int[] attrSet63 = {
    2130968890, 2130968926, 2130969055, 2130969139, 2130969355, 2130969400, 2130969402, 2130969403,
    2130969404, 2130969405, 2130969536, 2130969736
  };

  public static final int[] attrSet64 = {
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
    16843840, 2130968890, 2130969055, 2130969353, 2130969355, 2130969736, 2130969738, 2130969768,
    2130969769, 2130969770, 2130969771
  };

  public static final int[] attrSet65 = {
    2130969055, 2130969355, 2130969356, 2130969357, 2130969371, 2130969373, 2130969374, 2130969740,
    2130969741, 2130969742
  };

  /**
   * Far shorter than attrSet38 although both open with 16842948, so shared ids sit at different
   * positions: 16842996 is position 1 here and position 3 in attrSet38.
   */
  public static final int[] attrSet66 = {
    16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
    2130968659, 2130968660, 2130968661, 2130968740, 2130968850, 2130969161, 2130969162, 2130969163,
    2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
    2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
    2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
    2130969188, 2130969189, 2130969190, 2130969191, 2130969193, 2130969194, 2130969195, 2130969196,
    2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969204, 2130969205,
    2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969301, 2130969305,
    2130969310, 2130969314
  };

  public static final int[] attrSet67 = {
    16842927, 16842948, 16843046, 16843047, 16843048, 2130968915, 2130968920, 2130969306, 2130969518
  };

  public static final int[] attrSet68 = {
    16842931, 16842996, 16842997, 16843137
  };

  public static final int[] attrSet69 = {
    2130969097, 2130969101
  };

  public static final int attrSet69Index0 = 0;
  public static final int attrSet69Index1 = 1;

  public static final int[] attrSet70 = {
    16843436, 16843437
  };

  public static final int[] attrSet71 = {
    2130968642, 2130968643, 2130968644, 2130968645
  };

  /**
   * Six consecutive ids, 2130969255 to 2130969260, so each entry is 2130969255 plus its position.
   */
  public static final int[] attrSet72 = {
    2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260
  };

  public static final int[] attrSet73 = {
    16843296, 16843916, 2130969529, 2130969530, 2130969531, 2130969532
  };

  /**
   * Six constants for six positions. attrSet73Index0 reads 16843296, and attrSet73Index2 reads
   * 2130969529, the first of four consecutive ids that end the array.
   */
  public static final int attrSet73Index0 = 0;
  public static final int attrSet73Index1 = 1;
  public static final int attrSet73Index2 = 2;
  public static final int attrSet73Index3 = 3;
  public static final int attrSet73Index4 = 4;
  public static final int attrSet73Index5 = 5;

  /**
   * Twenty-two positions, 0 to 21. Constants cover 0 to 16 and 19 to 21, while positions 17 and 18
   * hold 2130969503 and 2130969511. attrSet74Index19 reads 2130969566, and attrSet74Index21 reads
   * the last entry, 2130969710.
   */
  public static final int[] attrSet74 = {
    16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968649, 2130968650, 2130968876,
    2130968946, 2130969083, 2130969085, 2130969086, 2130969087, 2130969089, 2130969090, 2130969484,
    2130969503, 2130969511, 2130969566, 2130969567, 2130969710
  };

  public static final int attrSet74Index0 = 0;
  public static final int attrSet74Index1 = 1;
  public static final int attrSet74Index2 = 2;
  public static final int attrSet74Index3 = 3;
  public static final int attrSet74Index4 = 4;
  public static final int attrSet74Index5 = 5;
  public static final int attrSet74Index6 = 6;
  public static final int attrSet74Index7 = 7;
  public static final int attrSet74Index8 = 8;
  public static final int attrSet74Index9 = 9;
  public static final int attrSet74Index10 = 10;
  public static final int attrSet74Index11 = 11;
  public static final int attrSet74Index12 = 12;
  public static final int attrSet74Index13 = 13;
  public static final int attrSet74Index14 = 14;
  public static final int attrSet74Index15 = 15;
  public static final int attrSet74Index16 = 16;
  public static final int attrSet74Index19 = 19;
  public static final int attrSet74Index20 = 20;
  public static final int attrSet74Index21 = 21;

  public static final int[] attrSet75 = {
    2130968745, 2130969501, 2130969535
  };

  public static final int attrSet75Index0 = 0;
  public static final int attrSet75Index1 = 1;
  public static final int attrSet75Index2 = 2;

  public static final int[] attrSet76 = {
    16843277, 2130968900, 2130968901, 2130968902, 2130968903, 2130969368, 2130969460, 2130969783,
    2130969784, 2130969785
  };

  /**
   * Ten positions, with constants for 1 to 4 and 6 to 9. Position 0 holds 16843277 and position 5
   * holds 2130969368, and neither is named here. attrSet76Index6 reads 2130969460.
   */
  public static final int attrSet76Index1 = 1;
  public static final int attrSet76Index2 = 2;
  public static final int attrSet76Index3 = 3;
  public static final int attrSet76Index4 = 4;
  public static final int attrSet76Index6 = 6;
  public static final int attrSet76Index7 = 7;
  public static final int attrSet76Index8 = 8;
  public static final int attrSet76Index9 = 9;

  /**
   * Its positions 0 to 3 hold 16843191 to 16843194, the ids at positions 1 to 4 of attrSet74.
   * attrSet77Index0 and attrSet74Index1 therefore name the same id with different numbers.
   */
  public static final int[] attrSet77 = {
    16843191, 16843192, 16843193, 16843194, 2130969112, 2130969124, 2130969125, 2130969132,
    2130969133, 2130969137
  };

  public static final int attrSet77Index0 = 0;
  public static final int attrSet77Index1 = 1;
  public static final int attrSet77Index2 = 2;
  public static final int attrSet77Index3 = 3;
  public static final int attrSet77Index4 = 4;
  public static final int attrSet77Index5 = 5;
  public static final int attrSet77Index6 = 6;
  public static final int attrSet77Index7 = 7;
  public static final int attrSet77Index8 = 8;
  public static final int attrSet77Index9 = 9;

  public static final int[] attrSet78 = {
    16843237, 2130968734, 2130968747, 2130968749, 2130968750, 2130968751, 2130968752, 2130969484,
    2130969503, 2130969511, 2130969557, 2130969566, 2130969567
  };

  /**
   * Thirteen positions, with constants for 0 to 7 and 11 to 12. Positions 8, 9 and 10 hold
   * 2130969503, 2130969511 and 2130969557. attrSet78Index11 reads 2130969566.
   */
  public static final int attrSet78Index0 = 0;
  public static final int attrSet78Index1 = 1;
  public static final int attrSet78Index2 = 2;
  public static final int attrSet78Index3 = 3;
  public static final int attrSet78Index4 = 4;
  public static final int attrSet78Index5 = 5;
  public static final int attrSet78Index6 = 6;
  public static final int attrSet78Index7 = 7;
  public static final int attrSet78Index11 = 11;
  public static final int attrSet78Index12 = 12;

  public static final int[] attrSet79 = {
    16843015, 2130968698, 2130968700, 2130968702, 2130968703, 2130968718, 2130968739, 2130968754,
    2130968963, 2130968969, 2130969755
  };

  /**
   * Eleven positions, and the constants cover every position but 5, which holds 2130968718.
   * attrSet79Index10 reads the last entry, 2130969755, the same id that attrSet82Index1 and
   * attrSet125Index0 read from their own arrays.
   */
  public static final int attrSet79Index0 = 0;
  public static final int attrSet79Index1 = 1;
  public static final int attrSet79Index2 = 2;
  public static final int attrSet79Index3 = 3;
  public static final int attrSet79Index4 = 4;
  public static final int attrSet79Index6 = 6;
  public static final int attrSet79Index7 = 7;
  public static final int attrSet79Index8 = 8;
  public static final int attrSet79Index9 = 9;
  public static final int attrSet79Index10 = 10;

  public static final int[] attrSet80 = {
    2130969558, 2130969559
  };

  public static final int[] attrSet81 = {
    2130968916, 2130968918, 2130968919, 2130968921, 2130969147
  };

  /**
   * Five ids but constants only for positions 0 to 3. The last position, 4, holds 2130969147, and
   * attrSet81Index3 reads 2130968921.
   */
  public static final int attrSet81Index0 = 0;
  public static final int attrSet81Index1 = 1;
  public static final int attrSet81Index2 = 2;
  public static final int attrSet81Index3 = 3;

  /**
   * Both ids also occur in attrSet79, at positions 5 and 10, so each id takes a different index in
   * each array.
   */
  public static final int[] attrSet82 = {
    2130968718, 2130969755
  };

  public static final int attrSet82Index0 = 0;
  public static final int attrSet82Index1 = 1;

  /**
   * Holds just 2130969503 and 2130969511, a pair that also appears side by side in larger arrays
   * such as attrSet24, attrSet49 and attrSet130. Here both positions have constants, 0 and 1.
   */
  public static final int[] attrSet83 = {
    2130969503, 2130969511
  };

  public static final int attrSet83Index0 = 0;
  public static final int attrSet83Index1 = 1;

  public static final int[] attrSet84 = {
    2130969676, 2130969677, 2130969678, 2130969728, 2130969729, 2130969730
  };

  public static final int attrSet84Index0 = 0;
  public static final int attrSet84Index1 = 1;
  public static final int attrSet84Index2 = 2;
  public static final int attrSet84Index3 = 3;
  public static final int attrSet84Index4 = 4;
  public static final int attrSet84Index5 = 5;

  public static final int[] attrSet85 = {
    16843958, 16844159, 2130969222
  };

  /**
   * attrSet85 and attrSet86 differ only at position 0: 16843958 here, 16842804 there. As a result,
   * attrSet85Index1 and attrSet86Index1 read the same id, 16844159, and both Index2 constants read
   * 2130969222.
   */
  public static final int attrSet85Index0 = 0;
  public static final int attrSet85Index1 = 1;
  public static final int attrSet85Index2 = 2;

  public static final int[] attrSet86 = {
    16842804, 16844159, 2130969222
  };

  public static final int attrSet86Index0 = 0;
  public static final int attrSet86Index1 = 1;
  public static final int attrSet86Index2 = 2;

  public static final int[] attrSet87 = {
    2130968783, 2130969140
  };

  public static final int[] attrSet88 = {
    2130969242, 2130969244, 2130969362, 2130969575, 2130969696
  };

  public static final int attrSet88Index0 = 0;
  public static final int attrSet88Index1 = 1;
  public static final int attrSet88Index2 = 2;
  public static final int attrSet88Index3 = 3;
  public static final int attrSet88Index4 = 4;

  /**
   * attrSet90 holds five of these six ids, all but 16843232, at other positions: 16842766 is
   * position 0 here and position 1 there.
   */
  public static final int[] attrSet89 = {
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };

  public static final int[] attrSet90 = {
    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
    16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968620, 2130968853,
    2130969089, 2130969090, 2130969370, 2130969516, 2130969718
  };

  public static final int[] attrSet91 = {
    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969452, 2130969568
  };

  /**
   * Six consecutive ids, 2130969315 to 2130969320, so each entry is 2130969315 plus its position.
   */
  public static final int[] attrSet92 = {
    2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320
  };

  public static final int[] attrSet93 = {
    2130968623, 2130968926, 2130969352, 2130969354, 2130969400, 2130969736
  };

  public static final int[] attrSet94 = {
    2130969372, 2130969375
  };

  public static final int[] attrSet95 = {
    2130968626, 2130968889, 2130969153, 2130969321, 2130969353, 2130969521
  };

  public static final int[] attrSet96 = {
    2130968904, 2130969154
  };

  public static final int[] attrSet97 = {
    2130969617, 2130969618, 2130969619
  };

  public static final int[] attrSet98 = {
    16843093, 16843097, 16843173, 2130969247, 2130969503
  };

  public static final int attrSet98Index0 = 0;
  public static final int attrSet98Index1 = 1;
  public static final int attrSet98Index2 = 2;
  public static final int attrSet98Index3 = 3;
  public static final int attrSet98Index4 = 4;

  public static final int[] attrSet99 = {
    2130968649, 2130968946, 2130969110, 2130969111, 2130969116, 2130969117, 2130969121, 2130969122,
    2130969123, 2130969135, 2130969136, 2130969137, 2130969145, 2130969307
  };

  /**
   * Fourteen constants for fourteen positions. attrSet99Index1 reads 2130968946, and
   * attrSet99Index13 reads the last entry, 2130969307.
   */
  public static final int attrSet99Index0 = 0;
  public static final int attrSet99Index1 = 1;
  public static final int attrSet99Index2 = 2;
  public static final int attrSet99Index3 = 3;
  public static final int attrSet99Index4 = 4;
  public static final int attrSet99Index5 = 5;
  public static final int attrSet99Index6 = 6;
  public static final int attrSet99Index7 = 7;
  public static final int attrSet99Index8 = 8;
  public static final int attrSet99Index9 = 9;
  public static final int attrSet99Index10 = 10;
  public static final int attrSet99Index11 = 11;
  public static final int attrSet99Index12 = 12;
  public static final int attrSet99Index13 = 13;

  public static final int[] attrSet100 = {
    2130969064, 2130969119, 2130969309, 2130969382, 2130969388
  };

  /**
   * attrSet100Index3 reads 2130969382, and attrSet100Index4 reads 2130969388, which is also the
   * last entry of attrSet60, at its position 6.
   */
  public static final int attrSet100Index0 = 0;
  public static final int attrSet100Index1 = 1;
  public static final int attrSet100Index2 = 2;
  public static final int attrSet100Index3 = 3;
  public static final int attrSet100Index4 = 4;

  public static final int[] attrSet101 = {
    16842931, 16842964, 16842973, 16843039, 2130968676, 2130968918, 2130968919, 2130968937,
    2130968946, 2130969064, 2130969111, 2130969113, 2130969115, 2130969116, 2130969117, 2130969118,
    2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
    2130969134, 2130969137, 2130969138, 2130969307, 2130969503, 2130969511, 2130969569, 2130969570,
    2130969571, 2130969572, 2130969719
  };

  /**
   * Thirty-five positions, 0 to 34. Constants cover 0 to 27 and 30 to 34, while positions 28 and
   * 29 hold 2130969503 and 2130969511. attrSet101Index30 reads 2130969569, and attrSet101Index34
   * reads the last entry, 2130969719.
   */
  public static final int attrSet101Index0 = 0;
  public static final int attrSet101Index1 = 1;
  public static final int attrSet101Index2 = 2;
  public static final int attrSet101Index3 = 3;
  public static final int attrSet101Index4 = 4;
  public static final int attrSet101Index5 = 5;
  public static final int attrSet101Index6 = 6;
  public static final int attrSet101Index7 = 7;
  public static final int attrSet101Index8 = 8;
  public static final int attrSet101Index9 = 9;
  public static final int attrSet101Index10 = 10;
  public static final int attrSet101Index11 = 11;
  public static final int attrSet101Index12 = 12;
  public static final int attrSet101Index13 = 13;
  public static final int attrSet101Index14 = 14;
  public static final int attrSet101Index15 = 15;
  public static final int attrSet101Index16 = 16;
  public static final int attrSet101Index17 = 17;
  public static final int attrSet101Index18 = 18;
  public static final int attrSet101Index19 = 19;
  public static final int attrSet101Index20 = 20;
  public static final int attrSet101Index21 = 21;
  public static final int attrSet101Index22 = 22;
  public static final int attrSet101Index23 = 23;
  public static final int attrSet101Index24 = 24;
  public static final int attrSet101Index25 = 25;
  public static final int attrSet101Index26 = 26;
  public static final int attrSet101Index27 = 27;
  public static final int attrSet101Index30 = 30;
  public static final int attrSet101Index31 = 31;
  public static final int attrSet101Index32 = 32;
  public static final int attrSet101Index33 = 33;
  public static final int attrSet101Index34 = 34;

  public static final int[] attrSet102 = {
    2130968780, 2130969616
  };

  public static final int[] attrSet103 = {
    2130968923, 2130968924, 2130968925, 2130969221, 2130969297, 2130969304, 2130969358, 2130969366,
    2130969376, 2130969720, 2130969721, 2130969722
  };

  public static final int[] attrSet104 = {
    16843126, 16843465, 2130969379
  };

  public static final int[] attrSet105 = {
    2130969554
  };

  public static final int[] attrSet106 = {
    16842972, 16843551, 2130969192, 2130969353, 2130969765
  };

  public static final int[] attrSet107 = {
    2130969283
  };

  public static final int attrSet107Index0 = 0;

  public static final int[] attrSet108 = {
    2130969312, 2130969760
  };

  public static final int attrSet108Index0 = 0;
  public static final int attrSet108Index1 = 1;

  public static final int[] attrSet109 = {
    2130969381, 2130969387
  };

  public static final int[] attrSet110 = {
    16842948, 16842987, 16842993, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003,
    2130969155, 2130969482, 2130969541, 2130969547
  };

  public static final int[] attrSet111 = {
    2130969105
  };

  public static final int attrSet111Index0 = 0;

  public static final int[] attrSet112 = {
    2130968669
  };

  /**
   * attrSet112 has one entry, 2130968669, so attrSet112Index0 is its only valid index.
   */
  public static final int attrSet112Index0 = 0;

  public static final int[] attrSet113 = {
    16842970, 16843039, 16843296, 16843364, 2130968785, 2130968846, 2130968905, 2130969058,
    2130969091, 2130969152, 2130969456, 2130969457, 2130969495, 2130969496, 2130969573, 2130969582,
    2130969766
  };

  public static final int[] attrSet114 = {
    2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968877, 2130968878, 2130968879,
    2130968880, 2130968881
  };

  /**
   * Ten ids from 2130968871 to 2130968881, with 2130968876 not among them. From position 5 on,
   * each entry is 2130968872 plus its position instead of 2130968871 plus it: attrSet114Index5
   * reads 2130968877, and attrSet114Index9 reads 2130968881.
   */
  public static final int attrSet114Index0 = 0;
  public static final int attrSet114Index1 = 1;
  public static final int attrSet114Index2 = 2;
  public static final int attrSet114Index3 = 3;
  public static final int attrSet114Index4 = 4;
  public static final int attrSet114Index5 = 5;
  public static final int attrSet114Index6 = 6;
  public static final int attrSet114Index7 = 7;
  public static final int attrSet114Index8 = 8;
  public static final int attrSet114Index9 = 9;

  public static final int[] attrSet115 = {
    2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130969503,
    2130969511, 2130969566, 2130969567
  };

  /**
   * Eleven positions, with constants for 0 to 6 and 9 to 10; positions 7 and 8 hold 2130969503 and
   * 2130969511. attrSet115Index9 reads 2130969566, and attrSet115Index10 reads 2130969567.
   */
  public static final int attrSet115Index0 = 0;
  public static final int attrSet115Index1 = 1;
  public static final int attrSet115Index2 = 2;
  public static final int attrSet115Index3 = 3;
  public static final int attrSet115Index4 = 4;
  public static final int attrSet115Index5 = 5;
  public static final int attrSet115Index6 = 6;
  public static final int attrSet115Index9 = 9;
  public static final int attrSet115Index10 = 10;

  public static final int[] attrSet116 = {
    16842766, 16842788, 16843078, 16843486, 16843487, 2130969059, 2130969060, 2130969143, 2130969144,
    2130969674, 2130969675, 2130969679, 2130969680, 2130969681, 2130969685, 2130969686, 2130969687,
    2130969691, 2130969724, 2130969725, 2130969726, 2130969731
  };

  /**
   * Twenty-two positions, with constants for 0 and 2 to 21, so 16842788 at position 1 has no named
   * index. attrSet116Index5 reads 2130969059, the first entry after the five smaller ids.
   */
  public static final int attrSet116Index0 = 0;
  public static final int attrSet116Index2 = 2;
  public static final int attrSet116Index3 = 3;
  public static final int attrSet116Index4 = 4;
  public static final int attrSet116Index5 = 5;
  public static final int attrSet116Index6 = 6;
  public static final int attrSet116Index7 = 7;
  public static final int attrSet116Index8 = 8;
  public static final int attrSet116Index9 = 9;
  public static final int attrSet116Index10 = 10;
  public static final int attrSet116Index11 = 11;
  public static final int attrSet116Index12 = 12;
  public static final int attrSet116Index13 = 13;
  public static final int attrSet116Index14 = 14;
  public static final int attrSet116Index15 = 15;
  public static final int attrSet116Index16 = 16;
  public static final int attrSet116Index17 = 17;
  public static final int attrSet116Index18 = 18;
  public static final int attrSet116Index19 = 19;
  public static final int attrSet116Index20 = 20;
  public static final int attrSet116Index21 = 21;

  public static final int[] attrSet117 = {
    2130969538, 2130969539, 2130969540
  };

  public static final int[] attrSet118 = {
    16843039, 2130968610, 2130968624, 2130968646, 2130968649, 2130968650, 2130968946, 2130969298,
    2130969503, 2130969511
  };

  /**
   * Every position here has a constant, including 8 and 9, where attrSet118Index8 and
   * attrSet118Index9 read 2130969503 and 2130969511.
   */
  public static final int attrSet118Index0 = 0;
  public static final int attrSet118Index1 = 1;
  public static final int attrSet118Index2 = 2;
  public static final int attrSet118Index3 = 3;
  public static final int attrSet118Index4 = 4;
  public static final int attrSet118Index5 = 5;
  public static final int attrSet118Index6 = 6;
  public static final int attrSet118Index7 = 7;
  public static final int attrSet118Index8 = 8;
  public static final int attrSet118Index9 = 9;

  public static final int[] attrSet119 = {
    16842930, 16843126, 16843131, 16843362, 2130969447
  };

  public static final int[] attrSet120 = {
    16842960, 2130968851
  };

  /**
   * Same six ids as attrSet8, in the same order, but held in its own array object.
   */
  public static final int[] attrSet121 = {
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };

  /**
   * A one-entry array holding 16843161, which is also the last entry of attrSet9 and the first of
   * attrSet10.
   */
  public static final int[] attrSet122 = {
    16843161
  };

  public static final int[] attrSet123 = {
    2130968906
  };

  /**
   * Begins with 16843044, 16843045 and 16843074; the third of these is the only entry of attrSet16
   * that is below 2130969688.
   */
  public static final int[] attrSet124 = {
    16843044, 16843045, 16843074, 2130969523, 2130969545, 2130969584, 2130969585, 2130969587,
    2130969682, 2130969683, 2130969684, 2130969723, 2130969733, 2130969734
  };

  public static final int[] attrSet125 = {
    2130969755
  };

  public static final int attrSet125Index0 = 0;

  public static final int[] attrSet126 = {
    16842754, 16842994, 16843087
  };

  /**
   * attrSet126Index1 reads 16842994, the id that opens attrSet7 and sits at position 1 of
   * attrSet140 too.
   */
  public static final int attrSet126Index0 = 0;
  public static final int attrSet126Index1 = 1;
  public static final int attrSet126Index2 = 2;

  public static final int[] attrSet127 = {
    2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595,
    2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603,
    2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969611, 2130969613,
    2130969614, 2130969615
  };

  /**
   * Twenty-six constants for twenty-six positions. Positions 0 to 21 hold the consecutive ids
   * 2130969588 to 2130969609, so there each entry is 2130969588 plus its position. The run breaks
   * after that: attrSet127Index22 reads 2130969611, not 2130969610, and attrSet127Index25 reads
   * 2130969615.
   */
  public static final int attrSet127Index0 = 0;
  public static final int attrSet127Index1 = 1;
  public static final int attrSet127Index2 = 2;
  public static final int attrSet127Index3 = 3;
  public static final int attrSet127Index4 = 4;
  public static final int attrSet127Index5 = 5;
  public static final int attrSet127Index6 = 6;
  public static final int attrSet127Index7 = 7;
  public static final int attrSet127Index8 = 8;
  public static final int attrSet127Index9 = 9;
  public static final int attrSet127Index10 = 10;
  public static final int attrSet127Index11 = 11;
  public static final int attrSet127Index12 = 12;
  public static final int attrSet127Index13 = 13;
  public static final int attrSet127Index14 = 14;
  public static final int attrSet127Index15 = 15;
  public static final int attrSet127Index16 = 16;
  public static final int attrSet127Index17 = 17;
  public static final int attrSet127Index18 = 18;
  public static final int attrSet127Index19 = 19;
  public static final int attrSet127Index20 = 20;
  public static final int attrSet127Index21 = 21;
  public static final int attrSet127Index22 = 22;
  public static final int attrSet127Index23 = 23;
  public static final int attrSet127Index24 = 24;
  public static final int attrSet127Index25 = 25;

  public static final int[] attrSet128 = {
    16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
    16843108, 16843692, 16844165, 2130969041, 2130969051, 2130969621, 2130969670
  };

  /**
   * Sixteen positions, with constants for 0 to 10, 12 and 14. Positions 11, 13 and 15 hold
   * 16844165, 2130969051 and 2130969670. attrSet128Index12 reads 2130969041, and attrSet128Index14
   * reads 2130969621.
   */
  public static final int attrSet128Index0 = 0;
  public static final int attrSet128Index1 = 1;
  public static final int attrSet128Index2 = 2;
  public static final int attrSet128Index3 = 3;
  public static final int attrSet128Index4 = 4;
  public static final int attrSet128Index5 = 5;
  public static final int attrSet128Index6 = 6;
  public static final int attrSet128Index7 = 7;
  public static final int attrSet128Index8 = 8;
  public static final int attrSet128Index9 = 9;
  public static final int attrSet128Index10 = 10;
  public static final int attrSet128Index12 = 12;
  public static final int attrSet128Index14 = 14;

  public static final int[] attrSet129 = {
    2130969665
  };

  public static final int attrSet129Index0 = 0;

  public static final int[] attrSet130 = {
    16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968681, 2130968682,
    2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690,
    2130968691, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968954,
    2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968964, 2130968965, 2130968966,
    2130968967, 2130968968, 2130968970, 2130968971, 2130968974, 2130969066, 2130969067, 2130969068,
    2130969069, 2130969074, 2130969075, 2130969076, 2130969077, 2130969395, 2130969396, 2130969397,
    2130969398, 2130969399, 2130969411, 2130969412, 2130969413, 2130969449, 2130969450, 2130969451,
    2130969503, 2130969511, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969579,
    2130969580, 2130969581
  };

  /**
   * Sixty-seven positions, 0 to 66. Constants cover 0 to 56 and 59 to 66, while positions 57 and
   * 58 hold 2130969503 and 2130969511.
   */
  public static final int attrSet130Index0 = 0;
  public static final int attrSet130Index1 = 1;
  public static final int attrSet130Index2 = 2;
  public static final int attrSet130Index3 = 3;
  public static final int attrSet130Index4 = 4;
  public static final int attrSet130Index5 = 5;
  public static final int attrSet130Index6 = 6;
  public static final int attrSet130Index7 = 7;
  public static final int attrSet130Index8 = 8;
  public static final int attrSet130Index9 = 9;
  public static final int attrSet130Index10 = 10;
  public static final int attrSet130Index11 = 11;
  public static final int attrSet130Index12 = 12;
  public static final int attrSet130Index13 = 13;
  public static final int attrSet130Index14 = 14;
  public static final int attrSet130Index15 = 15;
  public static final int attrSet130Index16 = 16;
  public static final int attrSet130Index17 = 17;
  public static final int attrSet130Index18 = 18;
  public static final int attrSet130Index19 = 19;
  public static final int attrSet130Index20 = 20;
  public static final int attrSet130Index21 = 21;
  public static final int attrSet130Index22 = 22;
  public static final int attrSet130Index23 = 23;
  public static final int attrSet130Index24 = 24;
  public static final int attrSet130Index25 = 25;
  public static final int attrSet130Index26 = 26;
  public static final int attrSet130Index27 = 27;
  public static final int attrSet130Index28 = 28;
  public static final int attrSet130Index29 = 29;
  public static final int attrSet130Index30 = 30;
  public static final int attrSet130Index31 = 31;
  public static final int attrSet130Index32 = 32;
  public static final int attrSet130Index33 = 33;
  public static final int attrSet130Index34 = 34;
  public static final int attrSet130Index35 = 35;
  public static final int attrSet130Index36 = 36;
  public static final int attrSet130Index37 = 37;
  public static final int attrSet130Index38 = 38;
  public static final int attrSet130Index39 = 39;
  public static final int attrSet130Index40 = 40;
  public static final int attrSet130Index41 = 41;
  public static final int attrSet130Index42 = 42;
  public static final int attrSet130Index43 = 43;
  public static final int attrSet130Index44 = 44;
  public static final int attrSet130Index45 = 45;
  public static final int attrSet130Index46 = 46;
  public static final int attrSet130Index47 = 47;
  public static final int attrSet130Index48 = 48;
  public static final int attrSet130Index49 = 49;
  public static final int attrSet130Index50 = 50;
  public static final int attrSet130Index51 = 51;
  public static final int attrSet130Index52 = 52;
  public static final int attrSet130Index53 = 53;
  public static final int attrSet130Index54 = 54;
  public static final int attrSet130Index55 = 55;
  public static final int attrSet130Index56 = 56;
  /**
   * Numbering resumes at 59, which reads 2130969549, and attrSet130Index66 reads the last entry,
   * 2130969581.
   */
  public static final int attrSet130Index59 = 59;
  public static final int attrSet130Index60 = 60;
  public static final int attrSet130Index61 = 61;
  public static final int attrSet130Index62 = 62;
  public static final int attrSet130Index63 = 63;
  public static final int attrSet130Index64 = 64;
  public static final int attrSet130Index65 = 65;
  public static final int attrSet130Index66 = 66;

  public static final int[] attrSet131 = {
    16842804, 2130968960, 2130968961
  };

  /**
   * Three constants for three positions. attrSet131Index0 reads 16842804, the same id as
   * attrSet86Index0 and attrSet133Index0 read from their own arrays.
   */
  public static final int attrSet131Index0 = 0;
  public static final int attrSet131Index1 = 1;
  public static final int attrSet131Index2 = 2;

  /**
   * Positions 5 to 10 hold 2130968854 to 2130968859, six consecutive ids that are positions 3 to 8
   * of attrSet1. No constants follow this array.
   */
  public static final int[] attrSet132 = {
    16842927, 16843072, 2130968699, 2130968793, 2130968794, 2130968854, 2130968855, 2130968856,
    2130968857, 2130968858, 2130968859, 2130969241, 2130969243, 2130969299, 2130969307, 2130969360,
    2130969361, 2130969447, 2130969574, 2130969576, 2130969577, 2130969695, 2130969699, 2130969700,
    2130969701, 2130969702, 2130969703, 2130969704, 2130969706, 2130969707
  };

  public static final int[] attrSet133 = {
    16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968649
  };

  /**
   * Eight constants for eight positions, and attrSet133Index7 reads the last entry, 2130968649.
   */
  public static final int attrSet133Index0 = 0;
  public static final int attrSet133Index1 = 1;
  public static final int attrSet133Index2 = 2;
  public static final int attrSet133Index3 = 3;
  public static final int attrSet133Index4 = 4;
  public static final int attrSet133Index5 = 5;
  public static final int attrSet133Index6 = 6;
  public static final int attrSet133Index7 = 7;

  /**
   * Holds 16843552 to 16843560 followed by 16843770 and 16843840, the same eleven ids found at
   * positions 1 to 11 of attrSet61.
   */
  public static final int[] attrSet134 = {
    16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
    16843770, 16843840
  };

  public static final int[] attrSet135 = {
    16842960, 2130968638, 2130968848, 2130968849, 2130968941, 2130969154, 2130969350, 2130969400,
    2130969548, 2130969735, 2130969737
  };

  public static final int[] attrSet136 = {
    2130968851, 2130969477, 2130969478, 2130969479, 2130969480
  };

  public static final int[] attrSet137 = {
    16842752, 16842970, 2130969383, 2130969386, 2130969672
  };

  /**
   * Holds 16842964 followed by 2130968649 and 2130968650; attrSet74 holds the same three ids at
   * positions 0, 6 and 7.
   */
  public static final int[] attrSet138 = {
    16842964, 2130968649, 2130968650
  };

  /**
   * Its single id, 16842948, is also position 0 of attrSet38, attrSet39, attrSet41 and attrSet66.
   */
  public static final int[] attrSet139 = {
    16842948
  };

  /**
   * Position 1 holds 16842994, the id attrSet126Index1 reads, and position 0 holds 16842960, which
   * also starts attrSet120.
   */
  public static final int[] attrSet140 = {
    16842960, 16842994, 16842995
  };

}
