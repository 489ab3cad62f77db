/*
 * Builds Code 93 barcodes, including full ASCII through two-value shift pairs. encode looks each
 * input code 0–127 up in ENCODINGS and emits either a single character value or a shift value
 * (257–260) followed by a character. addChecksums then appends the C and K check characters, and
 * toSegments lays the result out as a start pattern, one six-element PATTERNS row per character
 * and a stop pattern, held in Segment objects. createResult goes the other way, folding shift
 * pairs back into single codes with reduceExtended before packing them. The static tables are
 * filled once at class load and only read afterwards, with charIndex linking values to positions
 * in ALPHABET and rows of PATTERNS.
 */
package app.encoding;

import app.model.Result;
import app.model.Segment;
import app.stats.Stats;
import app.tables.CodeTables;
import app.util.ByteUtils;

/**
 * Supplies this symbology's versions of the Stats hooks: isSupported, encode, addChecksums,
 * extractBits, toSegments and createResult override inherited methods, and the constructor sets
 * inherited fields to fixed starting values. All encoding state lives in static tables, so
 * instances differ only in those inherited fields and in whatever Stats keeps.
 */
public class Code93Writer extends Stats {
    /**
     * Bar widths in modules, WIDTH_n equal to n. Pattern rows below are written with these names
     * so that each row reads as bar, space, bar, space, bar, space; changing one of these values
     * would change every pattern that uses it.
     */
    private static int WIDTH_1 = 1;
    private static int WIDTH_2 = 2;
    private static int WIDTH_3 = 3;
    private static int WIDTH_4 = 4;
    /**
     * Space widths in modules, SPACE_n equal to n. Using these names for the odd positions of each
     * pattern row marks which widths are spaces, matching the type 1 that writePattern gives odd
     * positions.
     */
    private static int SPACE_1 = 1;
    private static int SPACE_2 = 2;
    private static int SPACE_3 = 3;
    private static int SPACE_4 = 4;
    /**
     * Number of elements in each character pattern. Every PATTERNS row has exactly six entries, so
     * computeLength multiplies the counted characters by this value to size the Segment array; a
     * row of any other length would overrun or underfill the slots reserved for it.
     */
    private static int MODULES = 6;
    /**
     * Forty-three characters whose positions 0–42 are what charIndex returns for them and which
     * PATTERNS row draws them: digits at 0–9, capitals at 10–35 and the seven symbols at 36–42, so
     * '-' is 36, ' ' is 38 and '%' is 42. appendChecksum reads it the other way, turning a
     * remainder below 43 into the character value to append.
     */
    private static char[] ALPHABET = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '-', '.', ' ', '$', '/', '+', '%'};
    /**
     * Holds the same four characters that encode tests at position 1 of a three-character
     * ENCODINGS entry to choose a shift value.
     */
    private static char[] SHIFT_CHARS = new char[]{'$', '%', '/', '+'};
    /**
     * One entry per code 0–127, indexed by the code itself. A one-character entry means the code
     * is written as that character; otherwise the entry has three characters, the one at position
     * 1 choosing the shift value in encode and the one at position 2 following it. A code outside
     * 0–127, the range isSupported accepts, would index past this table.
     */
    private static String[] ENCODINGS = new String[128];
    /**
     * Start guard filled in at class load: six elements, 1+1+1+1+4+1 = 9 modules, written into
     * slots 0–5 by toSegments.
     */
    private static int[] START_PATTERN;
    /**
     * Stop guard: the start widths plus one closing bar, seven elements and 10 modules. Because it
     * has one element more than the start, computeLength adds the two lengths separately rather
     * than doubling one.
     */
    private static int[] STOP_PATTERN;
    /**
     * Forty-seven rows of six widths, each summing to 9 modules, indexed by charIndex: rows 0–42
     * follow ALPHABET and rows 43–46 belong to the shift values 257–260. Changing the row order
     * would silently change which character each value draws.
     */
    private static int[][] PATTERNS;
    /**
     * Zero-length array of patterns, set at class load.
     */
    private static int[][] EMPTY_PATTERNS;

    static {
        // most ENCODINGS entries are stored masked with a repeating five-value XOR key and unmasked here
        String[] strArr = ENCODINGS;
        // toCharArray returns a new array, so XORing it in place leaves the string literal
        // untouched and each entry works on its own copy.
        char[] toCharArray = "R>G".toCharArray();
        // Position counter for this entry; it starts at 0, so the key always starts from its first
        // value for each string.
        int i = 0;
        int length = toCharArray.length;
        // With i at 0 one of the two clauses holds for any length, so the loop below always runs.
        // It reads position 0 at once, which means each masked literal must have at least one
        // character.
        if (length <= 1 || length > i) {
            while (true) {
                // i2 carries the current position into the inner loop, where it both indexes the
                // array and selects the key value.
                int i2 = i;
                while (true) {
                    // Key value is chosen by position modulo 5: positions 0, 1 and 2 use 44, 27
                    // and 18, while positions 3 and 4 would use 64 and 98. The masked literals
                    // here all have three characters, so they only meet the first three values,
                    // and XOR with the same value again would restore the masked form.
                    toCharArray[i] = (char) (toCharArray[i] ^ (i2 % 5 == 0 ? 44 : i2 % 5 == 1 ? 27 : i2 % 5 == 2 ? 18 : i2 % 5 == 3 ? 64 : 98));
                    // Advances to the next position before the break, so the outer loop sees the
                    // count of characters already unmasked.
                    i2++;
                    // For any non-empty array this breaks after a single character, so the inner
                    // loop handles exactly one position per pass of the outer loop.
                    if (length != 0) {
                        break;
                    }
                    i = i2;
                }
                i = i2;
                // Ends once every position has been unmasked; with a three-character literal the
                // outer loop runs three times, for positions 0, 1 and 2.
                if (length <= i2) {
                    break;
                }
            }
        }
        // intern lets equal unmasked strings share one instance. This slot is the entry for code
        // 0, and encode will read it whenever toCodes yields 0.
        strArr[0] = new String(toCharArray).intern();
        // Each following block repeats the same unmasking with its own array, length and counters,
        // so nothing carries from one entry to the next; only the literal and the target index
        // change.
        String[] strArr2 = ENCODINGS;
        // Literal for code 1; like the others it is masked position by position from the key's
        // first value.
        char[] toCharArray2 = "R?S".toCharArray();
        int length2 = toCharArray2.length;
        int i3 = 0;
        // Fresh counter i3 starts at 0, so this entry is unmasked independently of the one before
        // it.
        if (length2 <= 1 || length2 > i3) {
            while (true) {
                int i4 = i3;
                while (true) {
                    toCharArray2[i3] = (char) (toCharArray2[i3] ^ (i4 % 5 == 0 ? 44 : i4 % 5 == 1 ? 27 : i4 % 5 == 2 ? 18 : i4 % 5 == 3 ? 64 : 98));
                    i4++;
                    if (length2 != 0) {
                        break;
                    }
                    i3 = i4;
                }
                i3 = i4;
                if (length2 <= i4) {
                    break;
                }
            }
        }
        // Stored at index 1. Codes 1 to 31 follow in order, each at the index equal to its code,
        // so the table position is the lookup key encode uses.
        strArr2[1] = new String(toCharArray2).intern();
        String[] strArr3 = ENCODINGS;
        char[] toCharArray3 = "R?P".toCharArray();
        int length3 = toCharArray3.length;
        int i5 = 0;
        if (length3 <= 1 || length3 > i5) {
            while (true) {
                int i6 = i5;
                while (true) {
                    toCharArray3[i5] = (char) (toCharArray3[i5] ^ (i6 % 5 == 0 ? 44 : i6 % 5 == 1 ? 27 : i6 % 5 == 2 ? 18 : i6 % 5 == 3 ? 64 : 98));
                    i6++;
                    if (length3 != 0) {
                        break;
                    }
                    i5 = i6;
                }
                i5 = i6;
                if (length3 <= i6) {
                    break;
                }
            }
        }
        // Code 2 entry; any change to a literal here changes what encode emits for that code,
        // because encode copies the entry's characters directly into its output.
        strArr3[2] = new String(toCharArray3).intern();
        String[] strArr4 = ENCODINGS;
        char[] toCharArray4 = "R?Q".toCharArray();
        int length4 = toCharArray4.length;
        int i7 = 0;
        if (length4 <= 1 || length4 > i7) {
            while (true) {
                int i8 = i7;
                while (true) {
                    toCharArray4[i7] = (char) (toCharArray4[i7] ^ (i8 % 5 == 0 ? 44 : i8 % 5 == 1 ? 27 : i8 % 5 == 2 ? 18 : i8 % 5 == 3 ? 64 : 98));
                    i8++;
                    if (length4 != 0) {
                        break;
                    }
                    i7 = i8;
                }
                i7 = i8;
                if (length4 <= i8) {
                    break;
                }
            }
        }
        strArr4[3] = new String(toCharArray4).intern();
        String[] strArr5 = ENCODINGS;
        char[] toCharArray5 = "R?V".toCharArray();
        int length5 = toCharArray5.length;
        int i9 = 0;
        if (length5 <= 1 || length5 > i9) {
            while (true) {
                int i10 = i9;
                while (true) {
                    toCharArray5[i9] = (char) (toCharArray5[i9] ^ (i10 % 5 == 0 ? 44 : i10 % 5 == 1 ? 27 : i10 % 5 == 2 ? 18 : i10 % 5 == 3 ? 64 : 98));
                    i10++;
                    if (length5 != 0) {
                        break;
                    }
                    i9 = i10;
                }
                i9 = i10;
                if (length5 <= i10) {
                    break;
                }
            }
        }
        // Code 4 entry, stored like the rest at the index equal to the code.
        strArr5[4] = new String(toCharArray5).intern();
        String[] strArr6 = ENCODINGS;
        char[] toCharArray6 = "R?W".toCharArray();
        int length6 = toCharArray6.length;
        int i11 = 0;
        if (length6 <= 1 || length6 > i11) {
            while (true) {
                int i12 = i11;
                while (true) {
                    toCharArray6[i11] = (char) (toCharArray6[i11] ^ (i12 % 5 == 0 ? 44 : i12 % 5 == 1 ? 27 : i12 % 5 == 2 ? 18 : i12 % 5 == 3 ? 64 : 98));
                    i12++;
                    if (length6 != 0) {
                        break;
                    }
                    i11 = i12;
                }
                i11 = i12;
                if (length6 <= i12) {
                    break;
                }
            }
        }
        strArr6[5] = new String(toCharArray6).intern();
        String[] strArr7 = ENCODINGS;
        char[] toCharArray7 = "R?T".toCharArray();
        int length7 = toCharArray7.length;
        int i13 = 0;
        if (length7 <= 1 || length7 > i13) {
            while (true) {
                int i14 = i13;
                while (true) {
                    toCharArray7[i13] = (char) (toCharArray7[i13] ^ (i14 % 5 == 0 ? 44 : i14 % 5 == 1 ? 27 : i14 % 5 == 2 ? 18 : i14 % 5 == 3 ? 64 : 98));
                    i14++;
                    if (length7 != 0) {
                        break;
                    }
                    i13 = i14;
                }
                i13 = i14;
                if (length7 <= i14) {
                    break;
                }
            }
        }
        // Code 6 entry.
        strArr7[6] = new String(toCharArray7).intern();
        String[] strArr8 = ENCODINGS;
        char[] toCharArray8 = "R?U".toCharArray();
        int length8 = toCharArray8.length;
        int i15 = 0;
        if (length8 <= 1 || length8 > i15) {
            while (true) {
                int i16 = i15;
                while (true) {
                    toCharArray8[i15] = (char) (toCharArray8[i15] ^ (i16 % 5 == 0 ? 44 : i16 % 5 == 1 ? 27 : i16 % 5 == 2 ? 18 : i16 % 5 == 3 ? 64 : 98));
                    i16++;
                    if (length8 != 0) {
                        break;
                    }
                    i15 = i16;
                }
                i15 = i16;
                if (length8 <= i16) {
                    break;
                }
            }
        }
        strArr8[7] = new String(toCharArray8).intern();
        String[] strArr9 = ENCODINGS;
        char[] toCharArray9 = "R?Z".toCharArray();
        int length9 = toCharArray9.length;
        int i17 = 0;
        if (length9 <= 1 || length9 > i17) {
            while (true) {
                int i18 = i17;
                while (true) {
                    toCharArray9[i17] = (char) (toCharArray9[i17] ^ (i18 % 5 == 0 ? 44 : i18 % 5 == 1 ? 27 : i18 % 5 == 2 ? 18 : i18 % 5 == 3 ? 64 : 98));
                    i18++;
                    if (length9 != 0) {
                        break;
                    }
                    i17 = i18;
                }
                i17 = i18;
                if (length9 <= i18) {
                    break;
                }
            }
        }
        // Code 8 entry.
        strArr9[8] = new String(toCharArray9).intern();
        String[] strArr10 = ENCODINGS;
        char[] toCharArray10 = "R?[".toCharArray();
        int length10 = toCharArray10.length;
        int i19 = 0;
        if (length10 <= 1 || length10 > i19) {
            while (true) {
                int i20 = i19;
                while (true) {
                    toCharArray10[i19] = (char) (toCharArray10[i19] ^ (i20 % 5 == 0 ? 44 : i20 % 5 == 1 ? 27 : i20 % 5 == 2 ? 18 : i20 % 5 == 3 ? 64 : 98));
                    i20++;
                    if (length10 != 0) {
                        break;
                    }
                    i19 = i20;
                }
                i19 = i20;
                if (length10 <= i20) {
                    break;
                }
            }
        }
        strArr10[9] = new String(toCharArray10).intern();
        String[] strArr11 = ENCODINGS;
        char[] toCharArray11 = "R?X".toCharArray();
        int length11 = toCharArray11.length;
        int i21 = 0;
        if (length11 <= 1 || length11 > i21) {
            while (true) {
                int i22 = i21;
                while (true) {
                    toCharArray11[i21] = (char) (toCharArray11[i21] ^ (i22 % 5 == 0 ? 44 : i22 % 5 == 1 ? 27 : i22 % 5 == 2 ? 18 : i22 % 5 == 3 ? 64 : 98));
                    i22++;
                    if (length11 != 0) {
                        break;
                    }
                    i21 = i22;
                }
                i21 = i22;
                if (length11 <= i22) {
                    break;
                }
            }
        }
        // Code 10 entry; every entry in this run is three characters long, so encode expands each
        // such code into two values.
        strArr11[10] = new String(toCharArray11).intern();
        String[] strArr12 = ENCODINGS;
        char[] toCharArray12 = "R?Y".toCharArray();
        int length12 = toCharArray12.length;
        int i23 = 0;
        if (length12 <= 1 || length12 > i23) {
            while (true) {
                int i24 = i23;
                while (true) {
                    toCharArray12[i23] = (char) (toCharArray12[i23] ^ (i24 % 5 == 0 ? 44 : i24 % 5 == 1 ? 27 : i24 % 5 == 2 ? 18 : i24 % 5 == 3 ? 64 : 98));
                    i24++;
                    if (length12 != 0) {
                        break;
                    }
                    i23 = i24;
                }
                i23 = i24;
                if (length12 <= i24) {
                    break;
                }
            }
        }
        strArr12[11] = new String(toCharArray12).intern();
        String[] strArr13 = ENCODINGS;
        char[] toCharArray13 = "R?^".toCharArray();
        int length13 = toCharArray13.length;
        int i25 = 0;
        if (length13 <= 1 || length13 > i25) {
            while (true) {
                int i26 = i25;
                while (true) {
                    toCharArray13[i25] = (char) (toCharArray13[i25] ^ (i26 % 5 == 0 ? 44 : i26 % 5 == 1 ? 27 : i26 % 5 == 2 ? 18 : i26 % 5 == 3 ? 64 : 98));
                    i26++;
                    if (length13 != 0) {
                        break;
                    }
                    i25 = i26;
                }
                i25 = i26;
                if (length13 <= i26) {
                    break;
                }
            }
        }
        // Code 12 entry.
        strArr13[12] = new String(toCharArray13).intern();
        String[] strArr14 = ENCODINGS;
        char[] toCharArray14 = "R?_".toCharArray();
        int length14 = toCharArray14.length;
        int i27 = 0;
        if (length14 <= 1 || length14 > i27) {
            while (true) {
                int i28 = i27;
                while (true) {
                    toCharArray14[i27] = (char) (toCharArray14[i27] ^ (i28 % 5 == 0 ? 44 : i28 % 5 == 1 ? 27 : i28 % 5 == 2 ? 18 : i28 % 5 == 3 ? 64 : 98));
                    i28++;
                    if (length14 != 0) {
                        break;
                    }
                    i27 = i28;
                }
                i27 = i28;
                if (length14 <= i28) {
                    break;
                }
            }
        }
        strArr14[13] = new String(toCharArray14).intern();
        String[] strArr15 = ENCODINGS;
        char[] toCharArray15 = "R?\\".toCharArray();
        int length15 = toCharArray15.length;
        int i29 = 0;
        if (length15 <= 1 || length15 > i29) {
            while (true) {
                int i30 = i29;
                while (true) {
                    toCharArray15[i29] = (char) (toCharArray15[i29] ^ (i30 % 5 == 0 ? 44 : i30 % 5 == 1 ? 27 : i30 % 5 == 2 ? 18 : i30 % 5 == 3 ? 64 : 98));
                    i30++;
                    if (length15 != 0) {
                        break;
                    }
                    i29 = i30;
                }
                i29 = i30;
                if (length15 <= i30) {
                    break;
                }
            }
        }
        // Code 14 entry.
        strArr15[14] = new String(toCharArray15).intern();
        String[] strArr16 = ENCODINGS;
        char[] toCharArray16 = "R?]".toCharArray();
        int length16 = toCharArray16.length;
        int i31 = 0;
        if (length16 <= 1 || length16 > i31) {
            while (true) {
                int i32 = i31;
                while (true) {
                    toCharArray16[i31] = (char) (toCharArray16[i31] ^ (i32 % 5 == 0 ? 44 : i32 % 5 == 1 ? 27 : i32 % 5 == 2 ? 18 : i32 % 5 == 3 ? 64 : 98));
                    i32++;
                    if (length16 != 0) {
                        break;
                    }
                    i31 = i32;
                }
                i31 = i32;
                if (length16 <= i32) {
                    break;
                }
            }
        }
        strArr16[15] = new String(toCharArray16).intern();
        String[] strArr17 = ENCODINGS;
        char[] toCharArray17 = "R?B".toCharArray();
        int length17 = toCharArray17.length;
        int i33 = 0;
        if (length17 <= 1 || length17 > i33) {
            while (true) {
                int i34 = i33;
                while (true) {
                    toCharArray17[i33] = (char) (toCharArray17[i33] ^ (i34 % 5 == 0 ? 44 : i34 % 5 == 1 ? 27 : i34 % 5 == 2 ? 18 : i34 % 5 == 3 ? 64 : 98));
                    i34++;
                    if (length17 != 0) {
                        break;
                    }
                    i33 = i34;
                }
                i33 = i34;
                if (length17 <= i34) {
                    break;
                }
            }
        }
        // Code 16 entry.
        strArr17[16] = new String(toCharArray17).intern();
        String[] strArr18 = ENCODINGS;
        char[] toCharArray18 = "R?C".toCharArray();
        int length18 = toCharArray18.length;
        int i35 = 0;
        if (length18 <= 1 || length18 > i35) {
            while (true) {
                int i36 = i35;
                while (true) {
                    toCharArray18[i35] = (char) (toCharArray18[i35] ^ (i36 % 5 == 0 ? 44 : i36 % 5 == 1 ? 27 : i36 % 5 == 2 ? 18 : i36 % 5 == 3 ? 64 : 98));
                    i36++;
                    if (length18 != 0) {
                        break;
                    }
                    i35 = i36;
                }
                i35 = i36;
                if (length18 <= i36) {
                    break;
                }
            }
        }
        strArr18[17] = new String(toCharArray18).intern();
        String[] strArr19 = ENCODINGS;
        char[] toCharArray19 = "R?@".toCharArray();
        int length19 = toCharArray19.length;
        int i37 = 0;
        if (length19 <= 1 || length19 > i37) {
            while (true) {
                int i38 = i37;
                while (true) {
                    toCharArray19[i37] = (char) (toCharArray19[i37] ^ (i38 % 5 == 0 ? 44 : i38 % 5 == 1 ? 27 : i38 % 5 == 2 ? 18 : i38 % 5 == 3 ? 64 : 98));
                    i38++;
                    if (length19 != 0) {
                        break;
                    }
                    i37 = i38;
                }
                i37 = i38;
                if (length19 <= i38) {
                    break;
                }
            }
        }
        // Code 18 entry.
        strArr19[18] = new String(toCharArray19).intern();
        String[] strArr20 = ENCODINGS;
        char[] toCharArray20 = "R?A".toCharArray();
        int length20 = toCharArray20.length;
        int i39 = 0;
        if (length20 <= 1 || length20 > i39) {
            while (true) {
                int i40 = i39;
                while (true) {
                    toCharArray20[i39] = (char) (toCharArray20[i39] ^ (i40 % 5 == 0 ? 44 : i40 % 5 == 1 ? 27 : i40 % 5 == 2 ? 18 : i40 % 5 == 3 ? 64 : 98));
                    i40++;
                    if (length20 != 0) {
                        break;
                    }
                    i39 = i40;
                }
                i39 = i40;
                if (length20 <= i40) {
                    break;
                }
            }
        }
        strArr20[19] = new String(toCharArray20).intern();
        String[] strArr21 = ENCODINGS;
        char[] toCharArray21 = "R?F".toCharArray();
        int length21 = toCharArray21.length;
        int i41 = 0;
        if (length21 <= 1 || length21 > i41) {
            while (true) {
                int i42 = i41;
                while (true) {
                    toCharArray21[i41] = (char) (toCharArray21[i41] ^ (i42 % 5 == 0 ? 44 : i42 % 5 == 1 ? 27 : i42 % 5 == 2 ? 18 : i42 % 5 == 3 ? 64 : 98));
                    i42++;
                    if (length21 != 0) {
                        break;
                    }
                    i41 = i42;
                }
                i41 = i42;
                if (length21 <= i42) {
                    break;
                }
            }
        }
        // Code 20 entry.
        strArr21[20] = new String(toCharArray21).intern();
        String[] strArr22 = ENCODINGS;
        char[] toCharArray22 = "R?G".toCharArray();
        int length22 = toCharArray22.length;
        int i43 = 0;
        if (length22 <= 1 || length22 > i43) {
            while (true) {
                int i44 = i43;
                while (true) {
                    toCharArray22[i43] = (char) (toCharArray22[i43] ^ (i44 % 5 == 0 ? 44 : i44 % 5 == 1 ? 27 : i44 % 5 == 2 ? 18 : i44 % 5 == 3 ? 64 : 98));
                    i44++;
                    if (length22 != 0) {
                        break;
                    }
                    i43 = i44;
                }
                i43 = i44;
                if (length22 <= i44) {
                    break;
                }
            }
        }
        strArr22[21] = new String(toCharArray22).intern();
        String[] strArr23 = ENCODINGS;
        char[] toCharArray23 = "R?D".toCharArray();
        int length23 = toCharArray23.length;
        int i45 = 0;
        if (length23 <= 1 || length23 > i45) {
            while (true) {
                int i46 = i45;
                while (true) {
                    toCharArray23[i45] = (char) (toCharArray23[i45] ^ (i46 % 5 == 0 ? 44 : i46 % 5 == 1 ? 27 : i46 % 5 == 2 ? 18 : i46 % 5 == 3 ? 64 : 98));
                    i46++;
                    if (length23 != 0) {
                        break;
                    }
                    i45 = i46;
                }
                i45 = i46;
                if (length23 <= i46) {
                    break;
                }
            }
        }
        // Code 22 entry.
        strArr23[22] = new String(toCharArray23).intern();
        String[] strArr24 = ENCODINGS;
        char[] toCharArray24 = "R?E".toCharArray();
        int length24 = toCharArray24.length;
        int i47 = 0;
        if (length24 <= 1 || length24 > i47) {
            while (true) {
                int i48 = i47;
                while (true) {
                    toCharArray24[i47] = (char) (toCharArray24[i47] ^ (i48 % 5 == 0 ? 44 : i48 % 5 == 1 ? 27 : i48 % 5 == 2 ? 18 : i48 % 5 == 3 ? 64 : 98));
                    i48++;
                    if (length24 != 0) {
                        break;
                    }
                    i47 = i48;
                }
                i47 = i48;
                if (length24 <= i48) {
                    break;
                }
            }
        }
        strArr24[23] = new String(toCharArray24).intern();
        String[] strArr25 = ENCODINGS;
        char[] toCharArray25 = "R?J".toCharArray();
        int length25 = toCharArray25.length;
        int i49 = 0;
        if (length25 <= 1 || length25 > i49) {
            while (true) {
                int i50 = i49;
                while (true) {
                    toCharArray25[i49] = (char) (toCharArray25[i49] ^ (i50 % 5 == 0 ? 44 : i50 % 5 == 1 ? 27 : i50 % 5 == 2 ? 18 : i50 % 5 == 3 ? 64 : 98));
                    i50++;
                    if (length25 != 0) {
                        break;
                    }
                    i49 = i50;
                }
                i49 = i50;
                if (length25 <= i50) {
                    break;
                }
            }
        }
        // Code 24 entry.
        strArr25[24] = new String(toCharArray25).intern();
        String[] strArr26 = ENCODINGS;
        char[] toCharArray26 = "R?K".toCharArray();
        int length26 = toCharArray26.length;
        int i51 = 0;
        if (length26 <= 1 || length26 > i51) {
            while (true) {
                int i52 = i51;
                while (true) {
                    toCharArray26[i51] = (char) (toCharArray26[i51] ^ (i52 % 5 == 0 ? 44 : i52 % 5 == 1 ? 27 : i52 % 5 == 2 ? 18 : i52 % 5 == 3 ? 64 : 98));
                    i52++;
                    if (length26 != 0) {
                        break;
                    }
                    i51 = i52;
                }
                i51 = i52;
                if (length26 <= i52) {
                    break;
                }
            }
        }
        strArr26[25] = new String(toCharArray26).intern();
        String[] strArr27 = ENCODINGS;
        char[] toCharArray27 = "R?H".toCharArray();
        int length27 = toCharArray27.length;
        int i53 = 0;
        if (length27 <= 1 || length27 > i53) {
            while (true) {
                int i54 = i53;
                while (true) {
                    toCharArray27[i53] = (char) (toCharArray27[i53] ^ (i54 % 5 == 0 ? 44 : i54 % 5 == 1 ? 27 : i54 % 5 == 2 ? 18 : i54 % 5 == 3 ? 64 : 98));
                    i54++;
                    if (length27 != 0) {
                        break;
                    }
                    i53 = i54;
                }
                i53 = i54;
                if (length27 <= i54) {
                    break;
                }
            }
        }
        // Code 26 entry.
        strArr27[26] = new String(toCharArray27).intern();
        // Literals from here on change their second character, which after unmasking becomes a
        // different middle character and so a different shift value in encode.
        String[] strArr28 = ENCODINGS;
        char[] toCharArray28 = "R>S".toCharArray();
        int length28 = toCharArray28.length;
        int i55 = 0;
        if (length28 <= 1 || length28 > i55) {
            while (true) {
                int i56 = i55;
                while (true) {
                    toCharArray28[i55] = (char) (toCharArray28[i55] ^ (i56 % 5 == 0 ? 44 : i56 % 5 == 1 ? 27 : i56 % 5 == 2 ? 18 : i56 % 5 == 3 ? 64 : 98));
                    i56++;
                    if (length28 != 0) {
                        break;
                    }
                    i55 = i56;
                }
                i55 = i56;
                if (length28 <= i56) {
                    break;
                }
            }
        }
        strArr28[27] = new String(toCharArray28).intern();
        String[] strArr29 = ENCODINGS;
        char[] toCharArray29 = "R>P".toCharArray();
        int length29 = toCharArray29.length;
        int i57 = 0;
        if (length29 <= 1 || length29 > i57) {
            while (true) {
                int i58 = i57;
                while (true) {
                    toCharArray29[i57] = (char) (toCharArray29[i57] ^ (i58 % 5 == 0 ? 44 : i58 % 5 == 1 ? 27 : i58 % 5 == 2 ? 18 : i58 % 5 == 3 ? 64 : 98));
                    i58++;
                    if (length29 != 0) {
                        break;
                    }
                    i57 = i58;
                }
                i57 = i58;
                if (length29 <= i58) {
                    break;
                }
            }
        }
        strArr29[28] = new String(toCharArray29).intern();
        String[] strArr30 = ENCODINGS;
        char[] toCharArray30 = "R>Q".toCharArray();
        int length30 = toCharArray30.length;
        int i59 = 0;
        if (length30 <= 1 || length30 > i59) {
            while (true) {
                int i60 = i59;
                while (true) {
                    toCharArray30[i59] = (char) (toCharArray30[i59] ^ (i60 % 5 == 0 ? 44 : i60 % 5 == 1 ? 27 : i60 % 5 == 2 ? 18 : i60 % 5 == 3 ? 64 : 98));
                    i60++;
                    if (length30 != 0) {
                        break;
                    }
                    i59 = i60;
                }
                i59 = i60;
                if (length30 <= i60) {
                    break;
                }
            }
        }
        strArr30[29] = new String(toCharArray30).intern();
        String[] strArr31 = ENCODINGS;
        char[] toCharArray31 = "R>V".toCharArray();
        int length31 = toCharArray31.length;
        int i61 = 0;
        if (length31 <= 1 || length31 > i61) {
            while (true) {
                int i62 = i61;
                while (true) {
                    toCharArray31[i61] = (char) (toCharArray31[i61] ^ (i62 % 5 == 0 ? 44 : i62 % 5 == 1 ? 27 : i62 % 5 == 2 ? 18 : i62 % 5 == 3 ? 64 : 98));
                    i62++;
                    if (length31 != 0) {
                        break;
                    }
                    i61 = i62;
                }
                i61 = i62;
                if (length31 <= i62) {
                    break;
                }
            }
        }
        strArr31[30] = new String(toCharArray31).intern();
        String[] strArr32 = ENCODINGS;
        char[] toCharArray32 = "R>W".toCharArray();
        int length32 = toCharArray32.length;
        int i63 = 0;
        if (length32 <= 1 || length32 > i63) {
            while (true) {
                int i64 = i63;
                while (true) {
                    toCharArray32[i63] = (char) (toCharArray32[i63] ^ (i64 % 5 == 0 ? 44 : i64 % 5 == 1 ? 27 : i64 % 5 == 2 ? 18 : i64 % 5 == 3 ? 64 : 98));
                    i64++;
                    if (length32 != 0) {
                        break;
                    }
                    i63 = i64;
                }
                i63 = i64;
                if (length32 <= i64) {
                    break;
                }
            }
        }
        // Code 31 entry, the last of the run that begins at code 0.
        strArr32[31] = new String(toCharArray32).intern();
        // Space is stored as itself, so encode passes code 32 through as one value, which
        // charIndex places at ALPHABET position 38.
        ENCODINGS[32] = " ";
        // Codes 33 to 44 are masked three-character entries, unmasked and stored the same way as
        // the control codes before them.
        String[] strArr33 = ENCODINGS;
        char[] toCharArray33 = "R4S".toCharArray();
        int length33 = toCharArray33.length;
        int i65 = 0;
        if (length33 <= 1 || length33 > i65) {
            while (true) {
                int i66 = i65;
                while (true) {
                    toCharArray33[i65] = (char) (toCharArray33[i65] ^ (i66 % 5 == 0 ? 44 : i66 % 5 == 1 ? 27 : i66 % 5 == 2 ? 18 : i66 % 5 == 3 ? 64 : 98));
                    i66++;
                    if (length33 != 0) {
                        break;
                    }
                    i65 = i66;
                }
                i65 = i66;
                if (length33 <= i66) {
                    break;
                }
            }
        }
        // Code 33 entry.
        strArr33[33] = new String(toCharArray33).intern();
        String[] strArr34 = ENCODINGS;
        char[] toCharArray34 = "R4P".toCharArray();
        int length34 = toCharArray34.length;
        int i67 = 0;
        if (length34 <= 1 || length34 > i67) {
            while (true) {
                int i68 = i67;
                while (true) {
                    toCharArray34[i67] = (char) (toCharArray34[i67] ^ (i68 % 5 == 0 ? 44 : i68 % 5 == 1 ? 27 : i68 % 5 == 2 ? 18 : i68 % 5 == 3 ? 64 : 98));
                    i68++;
                    if (length34 != 0) {
                        break;
                    }
                    i67 = i68;
                }
                i67 = i68;
                if (length34 <= i68) {
                    break;
                }
            }
        }
        strArr34[34] = new String(toCharArray34).intern();
        String[] strArr35 = ENCODINGS;
        char[] toCharArray35 = "R4Q".toCharArray();
        int length35 = toCharArray35.length;
        int i69 = 0;
        if (length35 <= 1 || length35 > i69) {
            while (true) {
                int i70 = i69;
                while (true) {
                    toCharArray35[i69] = (char) (toCharArray35[i69] ^ (i70 % 5 == 0 ? 44 : i70 % 5 == 1 ? 27 : i70 % 5 == 2 ? 18 : i70 % 5 == 3 ? 64 : 98));
                    i70++;
                    if (length35 != 0) {
                        break;
                    }
                    i69 = i70;
                }
                i69 = i70;
                if (length35 <= i70) {
                    break;
                }
            }
        }
        strArr35[35] = new String(toCharArray35).intern();
        String[] strArr36 = ENCODINGS;
        char[] toCharArray36 = "R4V".toCharArray();
        int length36 = toCharArray36.length;
        int i71 = 0;
        if (length36 <= 1 || length36 > i71) {
            while (true) {
                int i72 = i71;
                while (true) {
                    toCharArray36[i71] = (char) (toCharArray36[i71] ^ (i72 % 5 == 0 ? 44 : i72 % 5 == 1 ? 27 : i72 % 5 == 2 ? 18 : i72 % 5 == 3 ? 64 : 98));
                    i72++;
                    if (length36 != 0) {
                        break;
                    }
                    i71 = i72;
                }
                i71 = i72;
                if (length36 <= i72) {
                    break;
                }
            }
        }
        strArr36[36] = new String(toCharArray36).intern();
        String[] strArr37 = ENCODINGS;
        char[] toCharArray37 = "R4W".toCharArray();
        int length37 = toCharArray37.length;
        int i73 = 0;
        if (length37 <= 1 || length37 > i73) {
            while (true) {
                int i74 = i73;
                while (true) {
                    toCharArray37[i73] = (char) (toCharArray37[i73] ^ (i74 % 5 == 0 ? 44 : i74 % 5 == 1 ? 27 : i74 % 5 == 2 ? 18 : i74 % 5 == 3 ? 64 : 98));
                    i74++;
                    if (length37 != 0) {
                        break;
                    }
                    i73 = i74;
                }
                i73 = i74;
                if (length37 <= i74) {
                    break;
                }
            }
        }
        strArr37[37] = new String(toCharArray37).intern();
        String[] strArr38 = ENCODINGS;
        char[] toCharArray38 = "R4T".toCharArray();
        int length38 = toCharArray38.length;
        int i75 = 0;
        if (length38 <= 1 || length38 > i75) {
            while (true) {
                int i76 = i75;
                while (true) {
                    toCharArray38[i75] = (char) (toCharArray38[i75] ^ (i76 % 5 == 0 ? 44 : i76 % 5 == 1 ? 27 : i76 % 5 == 2 ? 18 : i76 % 5 == 3 ? 64 : 98));
                    i76++;
                    if (length38 != 0) {
                        break;
                    }
                    i75 = i76;
                }
                i75 = i76;
                if (length38 <= i76) {
                    break;
                }
            }
        }
        strArr38[38] = new String(toCharArray38).intern();
        String[] strArr39 = ENCODINGS;
        char[] toCharArray39 = "R4U".toCharArray();
        int length39 = toCharArray39.length;
        int i77 = 0;
        if (length39 <= 1 || length39 > i77) {
            while (true) {
                int i78 = i77;
                while (true) {
                    toCharArray39[i77] = (char) (toCharArray39[i77] ^ (i78 % 5 == 0 ? 44 : i78 % 5 == 1 ? 27 : i78 % 5 == 2 ? 18 : i78 % 5 == 3 ? 64 : 98));
                    i78++;
                    if (length39 != 0) {
                        break;
                    }
                    i77 = i78;
                }
                i77 = i78;
                if (length39 <= i78) {
                    break;
                }
            }
        }
        strArr39[39] = new String(toCharArray39).intern();
        String[] strArr40 = ENCODINGS;
        char[] toCharArray40 = "R4Z".toCharArray();
        int length40 = toCharArray40.length;
        int i79 = 0;
        if (length40 <= 1 || length40 > i79) {
            while (true) {
                int i80 = i79;
                while (true) {
                    toCharArray40[i79] = (char) (toCharArray40[i79] ^ (i80 % 5 == 0 ? 44 : i80 % 5 == 1 ? 27 : i80 % 5 == 2 ? 18 : i80 % 5 == 3 ? 64 : 98));
                    i80++;
                    if (length40 != 0) {
                        break;
                    }
                    i79 = i80;
                }
                i79 = i80;
                if (length40 <= i80) {
                    break;
                }
            }
        }
        strArr40[40] = new String(toCharArray40).intern();
        String[] strArr41 = ENCODINGS;
        char[] toCharArray41 = "R4[".toCharArray();
        int length41 = toCharArray41.length;
        int i81 = 0;
        if (length41 <= 1 || length41 > i81) {
            while (true) {
                int i82 = i81;
                while (true) {
                    toCharArray41[i81] = (char) (toCharArray41[i81] ^ (i82 % 5 == 0 ? 44 : i82 % 5 == 1 ? 27 : i82 % 5 == 2 ? 18 : i82 % 5 == 3 ? 64 : 98));
                    i82++;
                    if (length41 != 0) {
                        break;
                    }
                    i81 = i82;
                }
                i81 = i82;
                if (length41 <= i82) {
                    break;
                }
            }
        }
        strArr41[41] = new String(toCharArray41).intern();
        String[] strArr42 = ENCODINGS;
        char[] toCharArray42 = "R4X".toCharArray();
        int length42 = toCharArray42.length;
        int i83 = 0;
        if (length42 <= 1 || length42 > i83) {
            while (true) {
                int i84 = i83;
                while (true) {
                    toCharArray42[i83] = (char) (toCharArray42[i83] ^ (i84 % 5 == 0 ? 44 : i84 % 5 == 1 ? 27 : i84 % 5 == 2 ? 18 : i84 % 5 == 3 ? 64 : 98));
                    i84++;
                    if (length42 != 0) {
                        break;
                    }
                    i83 = i84;
                }
                i83 = i84;
                if (length42 <= i84) {
                    break;
                }
            }
        }
        strArr42[42] = new String(toCharArray42).intern();
        String[] strArr43 = ENCODINGS;
        char[] toCharArray43 = "R4Y".toCharArray();
        int length43 = toCharArray43.length;
        int i85 = 0;
        if (length43 <= 1 || length43 > i85) {
            while (true) {
                int i86 = i85;
                while (true) {
                    toCharArray43[i85] = (char) (toCharArray43[i85] ^ (i86 % 5 == 0 ? 44 : i86 % 5 == 1 ? 27 : i86 % 5 == 2 ? 18 : i86 % 5 == 3 ? 64 : 98));
                    i86++;
                    if (length43 != 0) {
                        break;
                    }
                    i85 = i86;
                }
                i85 = i86;
                if (length43 <= i86) {
                    break;
                }
            }
        }
        strArr43[43] = new String(toCharArray43).intern();
        String[] strArr44 = ENCODINGS;
        char[] toCharArray44 = "R4^".toCharArray();
        int length44 = toCharArray44.length;
        int i87 = 0;
        if (length44 <= 1 || length44 > i87) {
            while (true) {
                int i88 = i87;
                while (true) {
                    toCharArray44[i87] = (char) (toCharArray44[i87] ^ (i88 % 5 == 0 ? 44 : i88 % 5 == 1 ? 27 : i88 % 5 == 2 ? 18 : i88 % 5 == 3 ? 64 : 98));
                    i88++;
                    if (length44 != 0) {
                        break;
                    }
                    i87 = i88;
                }
                i87 = i88;
                if (length44 <= i88) {
                    break;
                }
            }
        }
        strArr44[44] = new String(toCharArray44).intern();
        // Hyphen and full stop are in ALPHABET at positions 36 and 37, so they are stored as
        // themselves and need no shift value.
        ENCODINGS[45] = "-";
        ENCODINGS[46] = ".";
        // Code 47 is stored as a masked entry, so encode emits two values for it rather than the
        // ALPHABET character at position 40.
        String[] strArr45 = ENCODINGS;
        char[] toCharArray45 = "R4]".toCharArray();
        int length45 = toCharArray45.length;
        int i89 = 0;
        if (length45 <= 1 || length45 > i89) {
            while (true) {
                int i90 = i89;
                while (true) {
                    toCharArray45[i89] = (char) (toCharArray45[i89] ^ (i90 % 5 == 0 ? 44 : i90 % 5 == 1 ? 27 : i90 % 5 == 2 ? 18 : i90 % 5 == 3 ? 64 : 98));
                    i90++;
                    if (length45 != 0) {
                        break;
                    }
                    i89 = i90;
                }
                i89 = i90;
                if (length45 <= i90) {
                    break;
                }
            }
        }
        // Stored at index 47, between the plain '.' at 46 and the digits from 48.
        strArr45[47] = new String(toCharArray45).intern();
        // Digits are stored as themselves and map to ALPHABET positions 0–9.
        ENCODINGS[48] = "0";
        ENCODINGS[49] = "1";
        ENCODINGS[50] = "2";
        ENCODINGS[51] = "3";
        ENCODINGS[52] = "4";
        ENCODINGS[53] = "5";
        ENCODINGS[54] = "6";
        ENCODINGS[55] = "7";
        ENCODINGS[56] = "8";
        ENCODINGS[57] = "9";
        // Codes 58 to 64 are masked entries, unmasked like the earlier ones.
        String[] strArr46 = ENCODINGS;
        char[] toCharArray46 = "R4H".toCharArray();
        int length46 = toCharArray46.length;
        int i91 = 0;
        if (length46 <= 1 || length46 > i91) {
            while (true) {
                int i92 = i91;
                while (true) {
                    toCharArray46[i91] = (char) (toCharArray46[i91] ^ (i92 % 5 == 0 ? 44 : i92 % 5 == 1 ? 27 : i92 % 5 == 2 ? 18 : i92 % 5 == 3 ? 64 : 98));
                    i92++;
                    if (length46 != 0) {
                        break;
                    }
                    i91 = i92;
                }
                i91 = i92;
                if (length46 <= i92) {
                    break;
                }
            }
        }
        // Code 58 entry.
        strArr46[58] = new String(toCharArray46).intern();
        String[] strArr47 = ENCODINGS;
        char[] toCharArray47 = "R>T".toCharArray();
        int length47 = toCharArray47.length;
        int i93 = 0;
        if (length47 <= 1 || length47 > i93) {
            while (true) {
                int i94 = i93;
                while (true) {
                    toCharArray47[i93] = (char) (toCharArray47[i93] ^ (i94 % 5 == 0 ? 44 : i94 % 5 == 1 ? 27 : i94 % 5 == 2 ? 18 : i94 % 5 == 3 ? 64 : 98));
                    i94++;
                    if (length47 != 0) {
                        break;
                    }
                    i93 = i94;
                }
                i93 = i94;
                if (length47 <= i94) {
                    break;
                }
            }
        }
        strArr47[59] = new String(toCharArray47).intern();
        String[] strArr48 = ENCODINGS;
        char[] toCharArray48 = "R>U".toCharArray();
        int length48 = toCharArray48.length;
        int i95 = 0;
        if (length48 <= 1 || length48 > i95) {
            while (true) {
                int i96 = i95;
                while (true) {
                    toCharArray48[i95] = (char) (toCharArray48[i95] ^ (i96 % 5 == 0 ? 44 : i96 % 5 == 1 ? 27 : i96 % 5 == 2 ? 18 : i96 % 5 == 3 ? 64 : 98));
                    i96++;
                    if (length48 != 0) {
                        break;
                    }
                    i95 = i96;
                }
                i95 = i96;
                if (length48 <= i96) {
                    break;
                }
            }
        }
        strArr48[60] = new String(toCharArray48).intern();
        String[] strArr49 = ENCODINGS;
        char[] toCharArray49 = "R>Z".toCharArray();
        int length49 = toCharArray49.length;
        int i97 = 0;
        if (length49 <= 1 || length49 > i97) {
            while (true) {
                int i98 = i97;
                while (true) {
                    toCharArray49[i97] = (char) (toCharArray49[i97] ^ (i98 % 5 == 0 ? 44 : i98 % 5 == 1 ? 27 : i98 % 5 == 2 ? 18 : i98 % 5 == 3 ? 64 : 98));
                    i98++;
                    if (length49 != 0) {
                        break;
                    }
                    i97 = i98;
                }
                i97 = i98;
                if (length49 <= i98) {
                    break;
                }
            }
        }
        strArr49[61] = new String(toCharArray49).intern();
        String[] strArr50 = ENCODINGS;
        char[] toCharArray50 = "R>[".toCharArray();
        int length50 = toCharArray50.length;
        int i99 = 0;
        if (length50 <= 1 || length50 > i99) {
            while (true) {
                int i100 = i99;
                while (true) {
                    toCharArray50[i99] = (char) (toCharArray50[i99] ^ (i100 % 5 == 0 ? 44 : i100 % 5 == 1 ? 27 : i100 % 5 == 2 ? 18 : i100 % 5 == 3 ? 64 : 98));
                    i100++;
                    if (length50 != 0) {
                        break;
                    }
                    i99 = i100;
                }
                i99 = i100;
                if (length50 <= i100) {
                    break;
                }
            }
        }
        strArr50[62] = new String(toCharArray50).intern();
        String[] strArr51 = ENCODINGS;
        char[] toCharArray51 = "R>X".toCharArray();
        int length51 = toCharArray51.length;
        int i101 = 0;
        if (length51 <= 1 || length51 > i101) {
            while (true) {
                int i102 = i101;
                while (true) {
                    toCharArray51[i101] = (char) (toCharArray51[i101] ^ (i102 % 5 == 0 ? 44 : i102 % 5 == 1 ? 27 : i102 % 5 == 2 ? 18 : i102 % 5 == 3 ? 64 : 98));
                    i102++;
                    if (length51 != 0) {
                        break;
                    }
                    i101 = i102;
                }
                i101 = i102;
                if (length51 <= i102) {
                    break;
                }
            }
        }
        strArr51[63] = new String(toCharArray51).intern();
        String[] strArr52 = ENCODINGS;
        char[] toCharArray52 = "R>D".toCharArray();
        int length52 = toCharArray52.length;
        int i103 = 0;
        if (length52 <= 1 || length52 > i103) {
            while (true) {
                int i104 = i103;
                while (true) {
                    toCharArray52[i103] = (char) (toCharArray52[i103] ^ (i104 % 5 == 0 ? 44 : i104 % 5 == 1 ? 27 : i104 % 5 == 2 ? 18 : i104 % 5 == 3 ? 64 : 98));
                    i104++;
                    if (length52 != 0) {
                        break;
                    }
                    i103 = i104;
                }
                i103 = i104;
                if (length52 <= i104) {
                    break;
                }
            }
        }
        // Code 64 entry, the last before the capital letters.
        strArr52[64] = new String(toCharArray52).intern();
        // Capital letters are stored as themselves; charIndex places 'A' at 10 through 'Z' at 35.
        ENCODINGS[65] = "A";
        ENCODINGS[66] = "B";
        ENCODINGS[67] = "C";
        ENCODINGS[68] = "D";
        ENCODINGS[69] = "E";
        ENCODINGS[70] = "F";
        ENCODINGS[71] = "G";
        ENCODINGS[72] = "H";
        ENCODINGS[73] = "I";
        ENCODINGS[74] = "J";
        ENCODINGS[75] = "K";
        ENCODINGS[76] = "L";
        ENCODINGS[77] = "M";
        ENCODINGS[78] = "N";
        ENCODINGS[79] = "O";
        ENCODINGS[80] = "P";
        ENCODINGS[81] = "Q";
        ENCODINGS[82] = "R";
        ENCODINGS[83] = "S";
        ENCODINGS[84] = "T";
        ENCODINGS[85] = "U";
        ENCODINGS[86] = "V";
        ENCODINGS[87] = "W";
        ENCODINGS[88] = "X";
        ENCODINGS[89] = "Y";
        ENCODINGS[90] = "Z";
        // Codes 91 to 127, lowercase letters included, are all masked entries, so each of them
        // becomes two values in encode.
        String[] strArr53 = ENCODINGS;
        char[] toCharArray53 = "R>Y".toCharArray();
        int length53 = toCharArray53.length;
        int i105 = 0;
        if (length53 <= 1 || length53 > i105) {
            while (true) {
                int i106 = i105;
                while (true) {
                    toCharArray53[i105] = (char) (toCharArray53[i105] ^ (i106 % 5 == 0 ? 44 : i106 % 5 == 1 ? 27 : i106 % 5 == 2 ? 18 : i106 % 5 == 3 ? 64 : 98));
                    i106++;
                    if (length53 != 0) {
                        break;
                    }
                    i105 = i106;
                }
                i105 = i106;
                if (length53 <= i106) {
                    break;
                }
            }
        }
        strArr53[91] = new String(toCharArray53).intern();
        String[] strArr54 = ENCODINGS;
        char[] toCharArray54 = "R>^".toCharArray();
        int length54 = toCharArray54.length;
        int i107 = 0;
        if (length54 <= 1 || length54 > i107) {
            while (true) {
                int i108 = i107;
                while (true) {
                    toCharArray54[i107] = (char) (toCharArray54[i107] ^ (i108 % 5 == 0 ? 44 : i108 % 5 == 1 ? 27 : i108 % 5 == 2 ? 18 : i108 % 5 == 3 ? 64 : 98));
                    i108++;
                    if (length54 != 0) {
                        break;
                    }
                    i107 = i108;
                }
                i107 = i108;
                if (length54 <= i108) {
                    break;
                }
            }
        }
        strArr54[92] = new String(toCharArray54).intern();
        String[] strArr55 = ENCODINGS;
        char[] toCharArray55 = "R>_".toCharArray();
        int length55 = toCharArray55.length;
        int i109 = 0;
        if (length55 <= 1 || length55 > i109) {
            while (true) {
                int i110 = i109;
                while (true) {
                    toCharArray55[i109] = (char) (toCharArray55[i109] ^ (i110 % 5 == 0 ? 44 : i110 % 5 == 1 ? 27 : i110 % 5 == 2 ? 18 : i110 % 5 == 3 ? 64 : 98));
                    i110++;
                    if (length55 != 0) {
                        break;
                    }
                    i109 = i110;
                }
                i109 = i110;
                if (length55 <= i110) {
                    break;
                }
            }
        }
        strArr55[93] = new String(toCharArray55).intern();
        String[] strArr56 = ENCODINGS;
        char[] toCharArray56 = "R>\\".toCharArray();
        int length56 = toCharArray56.length;
        int i111 = 0;
        if (length56 <= 1 || length56 > i111) {
            while (true) {
                int i112 = i111;
                while (true) {
                    toCharArray56[i111] = (char) (toCharArray56[i111] ^ (i112 % 5 == 0 ? 44 : i112 % 5 == 1 ? 27 : i112 % 5 == 2 ? 18 : i112 % 5 == 3 ? 64 : 98));
                    i112++;
                    if (length56 != 0) {
                        break;
                    }
                    i111 = i112;
                }
                i111 = i112;
                if (length56 <= i112) {
                    break;
                }
            }
        }
        strArr56[94] = new String(toCharArray56).intern();
        String[] strArr57 = ENCODINGS;
        char[] toCharArray57 = "R>]".toCharArray();
        int length57 = toCharArray57.length;
        int i113 = 0;
        if (length57 <= 1 || length57 > i113) {
            while (true) {
                int i114 = i113;
                while (true) {
                    toCharArray57[i113] = (char) (toCharArray57[i113] ^ (i114 % 5 == 0 ? 44 : i114 % 5 == 1 ? 27 : i114 % 5 == 2 ? 18 : i114 % 5 == 3 ? 64 : 98));
                    i114++;
                    if (length57 != 0) {
                        break;
                    }
                    i113 = i114;
                }
                i113 = i114;
                if (length57 <= i114) {
                    break;
                }
            }
        }
        strArr57[95] = new String(toCharArray57).intern();
        String[] strArr58 = ENCODINGS;
        char[] toCharArray58 = "R>E".toCharArray();
        int length58 = toCharArray58.length;
        int i115 = 0;
        if (length58 <= 1 || length58 > i115) {
            while (true) {
                int i116 = i115;
                while (true) {
                    toCharArray58[i115] = (char) (toCharArray58[i115] ^ (i116 % 5 == 0 ? 44 : i116 % 5 == 1 ? 27 : i116 % 5 == 2 ? 18 : i116 % 5 == 3 ? 64 : 98));
                    i116++;
                    if (length58 != 0) {
                        break;
                    }
                    i115 = i116;
                }
                i115 = i116;
                if (length58 <= i116) {
                    break;
                }
            }
        }
        strArr58[96] = new String(toCharArray58).intern();
        // Code 97 begins the lowercase run; these entries are unmasked and stored exactly like the
        // ones above.
        String[] strArr59 = ENCODINGS;
        char[] toCharArray59 = "R0S".toCharArray();
        int length59 = toCharArray59.length;
        int i117 = 0;
        if (length59 <= 1 || length59 > i117) {
            while (true) {
                int i118 = i117;
                while (true) {
                    toCharArray59[i117] = (char) (toCharArray59[i117] ^ (i118 % 5 == 0 ? 44 : i118 % 5 == 1 ? 27 : i118 % 5 == 2 ? 18 : i118 % 5 == 3 ? 64 : 98));
                    i118++;
                    if (length59 != 0) {
                        break;
                    }
                    i117 = i118;
                }
                i117 = i118;
                if (length59 <= i118) {
                    break;
                }
            }
        }
        strArr59[97] = new String(toCharArray59).intern();
        String[] strArr60 = ENCODINGS;
        char[] toCharArray60 = "R0P".toCharArray();
        int length60 = toCharArray60.length;
        int i119 = 0;
        if (length60 <= 1 || length60 > i119) {
            while (true) {
                int i120 = i119;
                while (true) {
                    toCharArray60[i119] = (char) (toCharArray60[i119] ^ (i120 % 5 == 0 ? 44 : i120 % 5 == 1 ? 27 : i120 % 5 == 2 ? 18 : i120 % 5 == 3 ? 64 : 98));
                    i120++;
                    if (length60 != 0) {
                        break;
                    }
                    i119 = i120;
                }
                i119 = i120;
                if (length60 <= i120) {
                    break;
                }
            }
        }
        strArr60[98] = new String(toCharArray60).intern();
        String[] strArr61 = ENCODINGS;
        char[] toCharArray61 = "R0Q".toCharArray();
        int length61 = toCharArray61.length;
        int i121 = 0;
        if (length61 <= 1 || length61 > i121) {
            while (true) {
                int i122 = i121;
                while (true) {
                    toCharArray61[i121] = (char) (toCharArray61[i121] ^ (i122 % 5 == 0 ? 44 : i122 % 5 == 1 ? 27 : i122 % 5 == 2 ? 18 : i122 % 5 == 3 ? 64 : 98));
                    i122++;
                    if (length61 != 0) {
                        break;
                    }
                    i121 = i122;
                }
                i121 = i122;
                if (length61 <= i122) {
                    break;
                }
            }
        }
        strArr61[99] = new String(toCharArray61).intern();
        String[] strArr62 = ENCODINGS;
        char[] toCharArray62 = "R0V".toCharArray();
        int length62 = toCharArray62.length;
        int i123 = 0;
        if (length62 <= 1 || length62 > i123) {
            while (true) {
                int i124 = i123;
                while (true) {
                    toCharArray62[i123] = (char) (toCharArray62[i123] ^ (i124 % 5 == 0 ? 44 : i124 % 5 == 1 ? 27 : i124 % 5 == 2 ? 18 : i124 % 5 == 3 ? 64 : 98));
                    i124++;
                    if (length62 != 0) {
                        break;
                    }
                    i123 = i124;
                }
                i123 = i124;
                if (length62 <= i124) {
                    break;
                }
            }
        }
        strArr62[100] = new String(toCharArray62).intern();
        String[] strArr63 = ENCODINGS;
        char[] toCharArray63 = "R0W".toCharArray();
        int length63 = toCharArray63.length;
        int i125 = 0;
        if (length63 <= 1 || length63 > i125) {
            while (true) {
                int i126 = i125;
                while (true) {
                    toCharArray63[i125] = (char) (toCharArray63[i125] ^ (i126 % 5 == 0 ? 44 : i126 % 5 == 1 ? 27 : i126 % 5 == 2 ? 18 : i126 % 5 == 3 ? 64 : 98));
                    i126++;
                    if (length63 != 0) {
                        break;
                    }
                    i125 = i126;
                }
                i125 = i126;
                if (length63 <= i126) {
                    break;
                }
            }
        }
        strArr63[101] = new String(toCharArray63).intern();
        String[] strArr64 = ENCODINGS;
        char[] toCharArray64 = "R0T".toCharArray();
        int length64 = toCharArray64.length;
        int i127 = 0;
        if (length64 <= 1 || length64 > i127) {
            while (true) {
                int i128 = i127;
                while (true) {
                    toCharArray64[i127] = (char) (toCharArray64[i127] ^ (i128 % 5 == 0 ? 44 : i128 % 5 == 1 ? 27 : i128 % 5 == 2 ? 18 : i128 % 5 == 3 ? 64 : 98));
                    i128++;
                    if (length64 != 0) {
                        break;
                    }
                    i127 = i128;
                }
                i127 = i128;
                if (length64 <= i128) {
                    break;
                }
            }
        }
        strArr64[102] = new String(toCharArray64).intern();
        String[] strArr65 = ENCODINGS;
        char[] toCharArray65 = "R0U".toCharArray();
        int length65 = toCharArray65.length;
        int i129 = 0;
        if (length65 <= 1 || length65 > i129) {
            while (true) {
                int i130 = i129;
                while (true) {
                    toCharArray65[i129] = (char) (toCharArray65[i129] ^ (i130 % 5 == 0 ? 44 : i130 % 5 == 1 ? 27 : i130 % 5 == 2 ? 18 : i130 % 5 == 3 ? 64 : 98));
                    i130++;
                    if (length65 != 0) {
                        break;
                    }
                    i129 = i130;
                }
                i129 = i130;
                if (length65 <= i130) {
                    break;
                }
            }
        }
        strArr65[103] = new String(toCharArray65).intern();
        String[] strArr66 = ENCODINGS;
        char[] toCharArray66 = "R0Z".toCharArray();
        int length66 = toCharArray66.length;
        int i131 = 0;
        if (length66 <= 1 || length66 > i131) {
            while (true) {
                int i132 = i131;
                while (true) {
                    toCharArray66[i131] = (char) (toCharArray66[i131] ^ (i132 % 5 == 0 ? 44 : i132 % 5 == 1 ? 27 : i132 % 5 == 2 ? 18 : i132 % 5 == 3 ? 64 : 98));
                    i132++;
                    if (length66 != 0) {
                        break;
                    }
                    i131 = i132;
                }
                i131 = i132;
                if (length66 <= i132) {
                    break;
                }
            }
        }
        strArr66[104] = new String(toCharArray66).intern();
        String[] strArr67 = ENCODINGS;
        char[] toCharArray67 = "R0[".toCharArray();
        int length67 = toCharArray67.length;
        int i133 = 0;
        if (length67 <= 1 || length67 > i133) {
            while (true) {
                int i134 = i133;
                while (true) {
                    toCharArray67[i133] = (char) (toCharArray67[i133] ^ (i134 % 5 == 0 ? 44 : i134 % 5 == 1 ? 27 : i134 % 5 == 2 ? 18 : i134 % 5 == 3 ? 64 : 98));
                    i134++;
                    if (length67 != 0) {
                        break;
                    }
                    i133 = i134;
                }
                i133 = i134;
                if (length67 <= i134) {
                    break;
                }
            }
        }
        strArr67[105] = new String(toCharArray67).intern();
        String[] strArr68 = ENCODINGS;
        char[] toCharArray68 = "R0X".toCharArray();
        int length68 = toCharArray68.length;
        int i135 = 0;
        if (length68 <= 1 || length68 > i135) {
            while (true) {
                int i136 = i135;
                while (true) {
                    toCharArray68[i135] = (char) (toCharArray68[i135] ^ (i136 % 5 == 0 ? 44 : i136 % 5 == 1 ? 27 : i136 % 5 == 2 ? 18 : i136 % 5 == 3 ? 64 : 98));
                    i136++;
                    if (length68 != 0) {
                        break;
                    }
                    i135 = i136;
                }
                i135 = i136;
                if (length68 <= i136) {
                    break;
                }
            }
        }
        strArr68[106] = new String(toCharArray68).intern();
        String[] strArr69 = ENCODINGS;
        char[] toCharArray69 = "R0Y".toCharArray();
        int length69 = toCharArray69.length;
        int i137 = 0;
        if (length69 <= 1 || length69 > i137) {
            while (true) {
                int i138 = i137;
                while (true) {
                    toCharArray69[i137] = (char) (toCharArray69[i137] ^ (i138 % 5 == 0 ? 44 : i138 % 5 == 1 ? 27 : i138 % 5 == 2 ? 18 : i138 % 5 == 3 ? 64 : 98));
                    i138++;
                    if (length69 != 0) {
                        break;
                    }
                    i137 = i138;
                }
                i137 = i138;
                if (length69 <= i138) {
                    break;
                }
            }
        }
        strArr69[107] = new String(toCharArray69).intern();
        String[] strArr70 = ENCODINGS;
        char[] toCharArray70 = "R0^".toCharArray();
        int length70 = toCharArray70.length;
        int i139 = 0;
        if (length70 <= 1 || length70 > i139) {
            while (true) {
                int i140 = i139;
                while (true) {
                    toCharArray70[i139] = (char) (toCharArray70[i139] ^ (i140 % 5 == 0 ? 44 : i140 % 5 == 1 ? 27 : i140 % 5 == 2 ? 18 : i140 % 5 == 3 ? 64 : 98));
                    i140++;
                    if (length70 != 0) {
                        break;
                    }
                    i139 = i140;
                }
                i139 = i140;
                if (length70 <= i140) {
                    break;
                }
            }
        }
        strArr70[108] = new String(toCharArray70).intern();
        String[] strArr71 = ENCODINGS;
        char[] toCharArray71 = "R0_".toCharArray();
        int length71 = toCharArray71.length;
        int i141 = 0;
        if (length71 <= 1 || length71 > i141) {
            while (true) {
                int i142 = i141;
                while (true) {
                    toCharArray71[i141] = (char) (toCharArray71[i141] ^ (i142 % 5 == 0 ? 44 : i142 % 5 == 1 ? 27 : i142 % 5 == 2 ? 18 : i142 % 5 == 3 ? 64 : 98));
                    i142++;
                    if (length71 != 0) {
                        break;
                    }
                    i141 = i142;
                }
                i141 = i142;
                if (length71 <= i142) {
                    break;
                }
            }
        }
        strArr71[109] = new String(toCharArray71).intern();
        String[] strArr72 = ENCODINGS;
        char[] toCharArray72 = "R0\\".toCharArray();
        int length72 = toCharArray72.length;
        int i143 = 0;
        if (length72 <= 1 || length72 > i143) {
            while (true) {
                int i144 = i143;
                while (true) {
                    toCharArray72[i143] = (char) (toCharArray72[i143] ^ (i144 % 5 == 0 ? 44 : i144 % 5 == 1 ? 27 : i144 % 5 == 2 ? 18 : i144 % 5 == 3 ? 64 : 98));
                    i144++;
                    if (length72 != 0) {
                        break;
                    }
                    i143 = i144;
                }
                i143 = i144;
                if (length72 <= i144) {
                    break;
                }
            }
        }
        strArr72[110] = new String(toCharArray72).intern();
        String[] strArr73 = ENCODINGS;
        char[] toCharArray73 = "R0]".toCharArray();
        int length73 = toCharArray73.length;
        int i145 = 0;
        if (length73 <= 1 || length73 > i145) {
            while (true) {
                int i146 = i145;
                while (true) {
                    toCharArray73[i145] = (char) (toCharArray73[i145] ^ (i146 % 5 == 0 ? 44 : i146 % 5 == 1 ? 27 : i146 % 5 == 2 ? 18 : i146 % 5 == 3 ? 64 : 98));
                    i146++;
                    if (length73 != 0) {
                        break;
                    }
                    i145 = i146;
                }
                i145 = i146;
                if (length73 <= i146) {
                    break;
                }
            }
        }
        strArr73[111] = new String(toCharArray73).intern();
        String[] strArr74 = ENCODINGS;
        char[] toCharArray74 = "R0B".toCharArray();
        int length74 = toCharArray74.length;
        int i147 = 0;
        if (length74 <= 1 || length74 > i147) {
            while (true) {
                int i148 = i147;
                while (true) {
                    toCharArray74[i147] = (char) (toCharArray74[i147] ^ (i148 % 5 == 0 ? 44 : i148 % 5 == 1 ? 27 : i148 % 5 == 2 ? 18 : i148 % 5 == 3 ? 64 : 98));
                    i148++;
                    if (length74 != 0) {
                        break;
                    }
                    i147 = i148;
                }
                i147 = i148;
                if (length74 <= i148) {
                    break;
                }
            }
        }
        strArr74[112] = new String(toCharArray74).intern();
        String[] strArr75 = ENCODINGS;
        char[] toCharArray75 = "R0C".toCharArray();
        int length75 = toCharArray75.length;
        int i149 = 0;
        if (length75 <= 1 || length75 > i149) {
            while (true) {
                int i150 = i149;
                while (true) {
                    toCharArray75[i149] = (char) (toCharArray75[i149] ^ (i150 % 5 == 0 ? 44 : i150 % 5 == 1 ? 27 : i150 % 5 == 2 ? 18 : i150 % 5 == 3 ? 64 : 98));
                    i150++;
                    if (length75 != 0) {
                        break;
                    }
                    i149 = i150;
                }
                i149 = i150;
                if (length75 <= i150) {
                    break;
                }
            }
        }
        strArr75[113] = new String(toCharArray75).intern();
        String[] strArr76 = ENCODINGS;
        char[] toCharArray76 = "R0@".toCharArray();
        int length76 = toCharArray76.length;
        int i151 = 0;
        if (length76 <= 1 || length76 > i151) {
            while (true) {
                int i152 = i151;
                while (true) {
                    toCharArray76[i151] = (char) (toCharArray76[i151] ^ (i152 % 5 == 0 ? 44 : i152 % 5 == 1 ? 27 : i152 % 5 == 2 ? 18 : i152 % 5 == 3 ? 64 : 98));
                    i152++;
                    if (length76 != 0) {
                        break;
                    }
                    i151 = i152;
                }
                i151 = i152;
                if (length76 <= i152) {
                    break;
                }
            }
        }
        strArr76[114] = new String(toCharArray76).intern();
        String[] strArr77 = ENCODINGS;
        char[] toCharArray77 = "R0A".toCharArray();
        int length77 = toCharArray77.length;
        int i153 = 0;
        if (length77 <= 1 || length77 > i153) {
            while (true) {
                int i154 = i153;
                while (true) {
                    toCharArray77[i153] = (char) (toCharArray77[i153] ^ (i154 % 5 == 0 ? 44 : i154 % 5 == 1 ? 27 : i154 % 5 == 2 ? 18 : i154 % 5 == 3 ? 64 : 98));
                    i154++;
                    if (length77 != 0) {
                        break;
                    }
                    i153 = i154;
                }
                i153 = i154;
                if (length77 <= i154) {
                    break;
                }
            }
        }
        strArr77[115] = new String(toCharArray77).intern();
        String[] strArr78 = ENCODINGS;
        char[] toCharArray78 = "R0F".toCharArray();
        int length78 = toCharArray78.length;
        int i155 = 0;
        if (length78 <= 1 || length78 > i155) {
            while (true) {
                int i156 = i155;
                while (true) {
                    toCharArray78[i155] = (char) (toCharArray78[i155] ^ (i156 % 5 == 0 ? 44 : i156 % 5 == 1 ? 27 : i156 % 5 == 2 ? 18 : i156 % 5 == 3 ? 64 : 98));
                    i156++;
                    if (length78 != 0) {
                        break;
                    }
                    i155 = i156;
                }
                i155 = i156;
                if (length78 <= i156) {
                    break;
                }
            }
        }
        strArr78[116] = new String(toCharArray78).intern();
        String[] strArr79 = ENCODINGS;
        char[] toCharArray79 = "R0G".toCharArray();
        int length79 = toCharArray79.length;
        int i157 = 0;
        if (length79 <= 1 || length79 > i157) {
            while (true) {
                int i158 = i157;
                while (true) {
                    toCharArray79[i157] = (char) (toCharArray79[i157] ^ (i158 % 5 == 0 ? 44 : i158 % 5 == 1 ? 27 : i158 % 5 == 2 ? 18 : i158 % 5 == 3 ? 64 : 98));
                    i158++;
                    if (length79 != 0) {
                        break;
                    }
                    i157 = i158;
                }
                i157 = i158;
                if (length79 <= i158) {
                    break;
                }
            }
        }
        strArr79[117] = new String(toCharArray79).intern();
        String[] strArr80 = ENCODINGS;
        char[] toCharArray80 = "R0D".toCharArray();
        int length80 = toCharArray80.length;
        int i159 = 0;
        if (length80 <= 1 || length80 > i159) {
            while (true) {
                int i160 = i159;
                while (true) {
                    toCharArray80[i159] = (char) (toCharArray80[i159] ^ (i160 % 5 == 0 ? 44 : i160 % 5 == 1 ? 27 : i160 % 5 == 2 ? 18 : i160 % 5 == 3 ? 64 : 98));
                    i160++;
                    if (length80 != 0) {
                        break;
                    }
                    i159 = i160;
                }
                i159 = i160;
                if (length80 <= i160) {
                    break;
                }
            }
        }
        strArr80[118] = new String(toCharArray80).intern();
        String[] strArr81 = ENCODINGS;
        char[] toCharArray81 = "R0E".toCharArray();
        int length81 = toCharArray81.length;
        int i161 = 0;
        if (length81 <= 1 || length81 > i161) {
            while (true) {
                int i162 = i161;
                while (true) {
                    toCharArray81[i161] = (char) (toCharArray81[i161] ^ (i162 % 5 == 0 ? 44 : i162 % 5 == 1 ? 27 : i162 % 5 == 2 ? 18 : i162 % 5 == 3 ? 64 : 98));
                    i162++;
                    if (length81 != 0) {
                        break;
                    }
                    i161 = i162;
                }
                i161 = i162;
                if (length81 <= i162) {
                    break;
                }
            }
        }
        strArr81[119] = new String(toCharArray81).intern();
        String[] strArr82 = ENCODINGS;
        char[] toCharArray82 = "R0J".toCharArray();
        int length82 = toCharArray82.length;
        int i163 = 0;
        if (length82 <= 1 || length82 > i163) {
            while (true) {
                int i164 = i163;
                while (true) {
                    toCharArray82[i163] = (char) (toCharArray82[i163] ^ (i164 % 5 == 0 ? 44 : i164 % 5 == 1 ? 27 : i164 % 5 == 2 ? 18 : i164 % 5 == 3 ? 64 : 98));
                    i164++;
                    if (length82 != 0) {
                        break;
                    }
                    i163 = i164;
                }
                i163 = i164;
                if (length82 <= i164) {
                    break;
                }
            }
        }
        strArr82[120] = new String(toCharArray82).intern();
        String[] strArr83 = ENCODINGS;
        char[] toCharArray83 = "R0K".toCharArray();
        int length83 = toCharArray83.length;
        int i165 = 0;
        if (length83 <= 1 || length83 > i165) {
            while (true) {
                int i166 = i165;
                while (true) {
                    toCharArray83[i165] = (char) (toCharArray83[i165] ^ (i166 % 5 == 0 ? 44 : i166 % 5 == 1 ? 27 : i166 % 5 == 2 ? 18 : i166 % 5 == 3 ? 64 : 98));
                    i166++;
                    if (length83 != 0) {
                        break;
                    }
                    i165 = i166;
                }
                i165 = i166;
                if (length83 <= i166) {
                    break;
                }
            }
        }
        strArr83[121] = new String(toCharArray83).intern();
        String[] strArr84 = ENCODINGS;
        char[] toCharArray84 = "R0H".toCharArray();
        int length84 = toCharArray84.length;
        int i167 = 0;
        if (length84 <= 1 || length84 > i167) {
            while (true) {
                int i168 = i167;
                while (true) {
                    toCharArray84[i167] = (char) (toCharArray84[i167] ^ (i168 % 5 == 0 ? 44 : i168 % 5 == 1 ? 27 : i168 % 5 == 2 ? 18 : i168 % 5 == 3 ? 64 : 98));
                    i168++;
                    if (length84 != 0) {
                        break;
                    }
                    i167 = i168;
                }
                i167 = i168;
                if (length84 <= i168) {
                    break;
                }
            }
        }
        // Code 122 entry, the last of the lowercase run.
        strArr84[122] = new String(toCharArray84).intern();
        String[] strArr85 = ENCODINGS;
        char[] toCharArray85 = "R>B".toCharArray();
        int length85 = toCharArray85.length;
        int i169 = 0;
        if (length85 <= 1 || length85 > i169) {
            while (true) {
                int i170 = i169;
                while (true) {
                    toCharArray85[i169] = (char) (toCharArray85[i169] ^ (i170 % 5 == 0 ? 44 : i170 % 5 == 1 ? 27 : i170 % 5 == 2 ? 18 : i170 % 5 == 3 ? 64 : 98));
                    i170++;
                    if (length85 != 0) {
                        break;
                    }
                    i169 = i170;
                }
                i169 = i170;
                if (length85 <= i170) {
                    break;
                }
            }
        }
        strArr85[123] = new String(toCharArray85).intern();
        String[] strArr86 = ENCODINGS;
        char[] toCharArray86 = "R>C".toCharArray();
        int length86 = toCharArray86.length;
        int i171 = 0;
        if (length86 <= 1 || length86 > i171) {
            while (true) {
                int i172 = i171;
                while (true) {
                    toCharArray86[i171] = (char) (toCharArray86[i171] ^ (i172 % 5 == 0 ? 44 : i172 % 5 == 1 ? 27 : i172 % 5 == 2 ? 18 : i172 % 5 == 3 ? 64 : 98));
                    i172++;
                    if (length86 != 0) {
                        break;
                    }
                    i171 = i172;
                }
                i171 = i172;
                if (length86 <= i172) {
                    break;
                }
            }
        }
        strArr86[124] = new String(toCharArray86).intern();
        String[] strArr87 = ENCODINGS;
        char[] toCharArray87 = "R>@".toCharArray();
        int length87 = toCharArray87.length;
        int i173 = 0;
        if (length87 <= 1 || length87 > i173) {
            while (true) {
                int i174 = i173;
                while (true) {
                    toCharArray87[i173] = (char) (toCharArray87[i173] ^ (i174 % 5 == 0 ? 44 : i174 % 5 == 1 ? 27 : i174 % 5 == 2 ? 18 : i174 % 5 == 3 ? 64 : 98));
                    i174++;
                    if (length87 != 0) {
                        break;
                    }
                    i173 = i174;
                }
                i173 = i174;
                if (length87 <= i174) {
                    break;
                }
            }
        }
        strArr87[125] = new String(toCharArray87).intern();
        String[] strArr88 = ENCODINGS;
        char[] toCharArray88 = "R>A".toCharArray();
        int length88 = toCharArray88.length;
        int i175 = 0;
        if (length88 <= 1 || length88 > i175) {
            while (true) {
                int i176 = i175;
                while (true) {
                    toCharArray88[i175] = (char) (toCharArray88[i175] ^ (i176 % 5 == 0 ? 44 : i176 % 5 == 1 ? 27 : i176 % 5 == 2 ? 18 : i176 % 5 == 3 ? 64 : 98));
                    i176++;
                    if (length88 != 0) {
                        break;
                    }
                    i175 = i176;
                }
                i175 = i176;
                if (length88 <= i176) {
                    break;
                }
            }
        }
        strArr88[126] = new String(toCharArray88).intern();
        String[] strArr89 = ENCODINGS;
        char[] toCharArray89 = "R>F".toCharArray();
        int length89 = toCharArray89.length;
        int i177 = 0;
        if (length89 <= 1 || length89 > i177) {
            while (true) {
                int i178 = i177;
                while (true) {
                    toCharArray89[i177] = (char) (toCharArray89[i177] ^ (i178 % 5 == 0 ? 44 : i178 % 5 == 1 ? 27 : i178 % 5 == 2 ? 18 : i178 % 5 == 3 ? 64 : 98));
                    i178++;
                    if (length89 != 0) {
                        break;
                    }
                    i177 = i178;
                }
                i177 = i178;
                if (length89 <= i178) {
                    break;
                }
            }
        }
        // Index 127 is the last slot, so after this line every one of the 128 codes has an entry
        // and encode can look up any code isSupported accepts.
        strArr89[127] = new String(toCharArray89).intern();
        // each pattern alternates bar and space widths, starting with a bar
        START_PATTERN = new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_1, WIDTH_4, SPACE_1};
        // Stop guard uses one element more than the start; its final bar lands in the last Segment
        // slot toSegments allocates.
        STOP_PATTERN = new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_1, WIDTH_4, SPACE_1, WIDTH_1};
        // Row order follows ALPHABET and then the four shift values; for example row 10, drawn for
        // 'A', is 2,1,1,1,1,3, which sums to 9 modules like every row here.
        PATTERNS = new int[][]{
                new int[]{WIDTH_1, SPACE_3, WIDTH_1, SPACE_1, WIDTH_1, SPACE_2},
                new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_2, WIDTH_1, SPACE_3},
                new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_3, WIDTH_1, SPACE_2},
                new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_4, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_2, WIDTH_1, SPACE_1, WIDTH_1, SPACE_3},
                new int[]{WIDTH_1, SPACE_2, WIDTH_1, SPACE_2, WIDTH_1, SPACE_2},
                new int[]{WIDTH_1, SPACE_2, WIDTH_1, SPACE_3, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_1, WIDTH_1, SPACE_4},
                new int[]{WIDTH_1, SPACE_3, WIDTH_1, SPACE_2, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_4, WIDTH_1, SPACE_1, WIDTH_1, SPACE_1},
                new int[]{WIDTH_2, SPACE_1, WIDTH_1, SPACE_1, WIDTH_1, SPACE_3},
                new int[]{WIDTH_2, SPACE_1, WIDTH_1, SPACE_2, WIDTH_1, SPACE_2},
                new int[]{WIDTH_2, SPACE_1, WIDTH_1, SPACE_3, WIDTH_1, SPACE_1},
                new int[]{WIDTH_2, SPACE_2, WIDTH_1, SPACE_1, WIDTH_1, SPACE_2},
                new int[]{WIDTH_2, SPACE_2, WIDTH_1, SPACE_2, WIDTH_1, SPACE_1},
                new int[]{WIDTH_2, SPACE_3, WIDTH_1, SPACE_1, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_1, WIDTH_2, SPACE_1, WIDTH_1, SPACE_3},
                new int[]{WIDTH_1, SPACE_1, WIDTH_2, SPACE_2, WIDTH_1, SPACE_2},
                new int[]{WIDTH_1, SPACE_1, WIDTH_2, SPACE_3, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_2, WIDTH_2, SPACE_1, WIDTH_1, SPACE_2},
                new int[]{WIDTH_1, SPACE_3, WIDTH_2, SPACE_1, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_1, WIDTH_2, SPACE_3},
                new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_2, WIDTH_2, SPACE_2},
                new int[]{WIDTH_1, SPACE_1, WIDTH_1, SPACE_3, WIDTH_2, SPACE_1},
                new int[]{WIDTH_1, SPACE_2, WIDTH_1, SPACE_1, WIDTH_2, SPACE_2},
                new int[]{WIDTH_1, SPACE_3, WIDTH_1, SPACE_1, WIDTH_2, SPACE_1},
                new int[]{WIDTH_2, SPACE_1, WIDTH_2, SPACE_1, WIDTH_1, SPACE_2},
                new int[]{WIDTH_2, SPACE_1, WIDTH_2, SPACE_2, WIDTH_1, SPACE_1},
                new int[]{WIDTH_2, SPACE_1, WIDTH_1, SPACE_1, WIDTH_2, SPACE_2},
                new int[]{WIDTH_2, SPACE_1, WIDTH_1, SPACE_2, WIDTH_2, SPACE_1},
                new int[]{WIDTH_2, SPACE_2, WIDTH_1, SPACE_1, WIDTH_2, SPACE_1},
                new int[]{WIDTH_2, SPACE_2, WIDTH_2, SPACE_1, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_1, WIDTH_2, SPACE_1, WIDTH_2, SPACE_2},
                new int[]{WIDTH_1, SPACE_1, WIDTH_2, SPACE_2, WIDTH_2, SPACE_1},
                new int[]{WIDTH_1, SPACE_2, WIDTH_2, SPACE_1, WIDTH_2, SPACE_1},
                new int[]{WIDTH_1, SPACE_2, WIDTH_3, SPACE_1, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_2, WIDTH_1, SPACE_1, WIDTH_3, SPACE_1},
                new int[]{WIDTH_3, SPACE_1, WIDTH_1, SPACE_1, WIDTH_1, SPACE_2},
                new int[]{WIDTH_3, SPACE_1, WIDTH_1, SPACE_2, WIDTH_1, SPACE_1},
                new int[]{WIDTH_3, SPACE_2, WIDTH_1, SPACE_1, WIDTH_1, SPACE_1},
                new int[]{WIDTH_1, SPACE_1, WIDTH_2, SPACE_1, WIDTH_3, SPACE_1},
                new int[]{WIDTH_1, SPACE_1, WIDTH_3, SPACE_1, WIDTH_2, SPACE_1},
                new int[]{WIDTH_2, SPACE_1, WIDTH_1, SPACE_1, WIDTH_3, SPACE_1},
                new int[]{WIDTH_1, SPACE_2, WIDTH_1, SPACE_2, WIDTH_2, SPACE_1},
                new int[]{WIDTH_3, SPACE_1, WIDTH_2, SPACE_1, WIDTH_1, SPACE_1},
                new int[]{WIDTH_3, SPACE_1, WIDTH_1, SPACE_1, WIDTH_2, SPACE_1},
                new int[]{WIDTH_1, SPACE_2, WIDTH_2, SPACE_2, WIDTH_1, SPACE_1}};
        // Empty array of patterns, created once here.
        EMPTY_PATTERNS = new int[0][];
    }

    /**
     * Every instance starts from the same inherited settings; nothing here depends on the data to
     * be encoded, so one writer can be set up before any input is known.
     */
    public Code93Writer() {
        this.mode = 5;
        this.flag = false;
        this.primary = DEFAULT_B;
        this.first = DEFAULT_A;
        this.second = DEFAULT_A;
        this.third = DEFAULT_A;
        this.count = 2;
        this.index = 0;
    }

    /**
     * Maps a value from encode's output to its ALPHABET position, or the shift values 257–260 to
     * 43–46, and gives -1 for anything else. So 'A' (65) returns 10, ' ' (32) returns 38, '%' (37)
     * returns 42 and 258 returns 44, while 256, 261 and above, and negative values return -1. The
     * result is both the PATTERNS row toSegments draws and the character value appendChecksum
     * weights.
     */
    private int charIndex(int i) {
        // The traces in this file take AppActivity.DEBUG_FLAG as 0, which lets each loop here run
        // until its own end condition.
        int i2 = AppActivity.DEBUG_FLAG;
        // Only values that fit a character are compared with ALPHABET; shift values skip the
        // linear search entirely.
        if (i <= 255) {
            int i3 = 0;
            while (true) {
                char[] cArr = ALPHABET;
                if (i3 >= cArr.length) {
                    break;
                }
                // Values are compared as char codes, so the int 65 matches the ALPHABET char 'A'.
                if (i == cArr[i3]) {
                    return i3;
                }
                i3++;
                if (i2 != 0) {
                    break;
                }
            }
            // A value up to 255 that is not in ALPHABET ends here with -1 and never reaches the
            // shift checks, which also covers negative inputs.
            if (i2 == 0) {
                return -1;
            }
        }
        // Shift values take the rows right after ALPHABET: 257 to 43, 258 to 44, 259 to 45 and 260
        // to 46, the same numbers appendChecksum turns back into 257–260.
        if (i == 257) {
            return 43;
        }
        if (i == 258) {
            return 44;
        }
        if (i == 259) {
            return 45;
        }
        // 260 is the last recognised value; anything above it returns -1.
        return i == 260 ? 46 : -1;
    }

    /**
     * Copies one width pattern into consecutive Segment slots starting at i and returns the index
     * after the last slot written, so calls chain: the start pattern written at 0 returns 6, the
     * next character fills 6–11 and returns 12. Each slot gets its width, is marked not completed,
     * and gets type 0 at even pattern positions and type 1 at odd ones, matching the bar-first
     * layout. The array must already hold Segment objects in at least i plus the pattern length
     * slots.
     */
    private int writePattern(Segment[] segmentArr, int i, int[] iArr, boolean z) {
        int i2 = AppActivity.DEBUG_FLAG;
        for (int i3 = 0; i3 < iArr.length; i3++) {
            // Even positions are bars in every pattern, since each pattern starts with a bar and
            // alternates.
            if (i3 % 2 == 0) {
                segmentArr[i].setType(0);
                if (i2 != 0) {
                    segmentArr[i].setType(1);
                }
            } else {
                segmentArr[i].setType(1);
            }
            // Width is stored in modules exactly as given in the pattern row.
            segmentArr[i].setWidth(iArr[i3]);
            // Resetting completed means every written slot starts out not completed, even if the
            // Segment was used before.
            segmentArr[i].setCompleted(false);
            i++;
            if (i2 != 0) {
                break;
            }
        }
        // Returned index is where the next pattern must start; toSegments threads it through every
        // call.
        return i;
    }

    /**
     * Computes one check character over iArr and returns a new array with it added at the end,
     * leaving iArr unchanged. c selects the weight cycle: with 'C' weights wrap after 20, with 'K'
     * after 15, and with any other character they never wrap. Each value must be one charIndex
     * recognises, because an unrecognised value adds -1 times its weight to the sum.
     */
    private int[] appendChecksum(int[] iArr, char c) {
        int i2 = AppActivity.DEBUG_FLAG;
        // Weights apply to ALPHABET positions, not raw codes, so a shift value counts as 43–46 and
        // a digit counts as its own value.
        int[] intArray = toIndices(iArr);
        int i3 = 0;
        int i4 = 0;
        int i5 = 1;
        // weights count up from the last character and wrap after 20 (C) or 15 (K)
        while (i3 < intArray.length) {
            // Weighting runs from the last character backwards. For 'C' over "AB" the indices are
            // 10 and 11; B gets weight 1 and A weight 2, so the sum is 11 + 20 = 31.
            i4 += intArray[(intArray.length - 1) - i3] * i5;
            i5++;
            // Reset follows the increment, so with 'C' the 21st character from the end gets weight
            // 1 again, and with 'K' the 16th does.
            if (c == 'C' && i5 > 20 || c == 'K' && i5 > 15) {
                i5 = 1;
            }
            i3++;
            if (i2 != 0) {
                break;
            }
        }
        // Remainder 0–46 picks the check character; the 31 from the example gives ALPHABET[31],
        // which is 'V'.
        int i7 = i4 % 47;
        // New array one longer than the input, with the input copied unchanged in front of the
        // check character.
        int[] extend = new int[iArr.length + 1];
        System.arraycopy(iArr, 0, extend, 0, iArr.length);
        // Remainders below 43 become a plain character value, the same kind of value encode emits
        // for a one-character entry.
        if (i7 < 43) {
            extend[iArr.length] = ALPHABET[i7];
            if (i2 == 0) {
                return extend;
            }
        }
        // Remainders 43–46 become the shift values 257–260, which charIndex maps back to 43–46, so
        // toSegments draws PATTERNS rows 43–46 for them.
        switch (i7) {
            case 43:
                extend[iArr.length] = 257;
                if (i2 == 0) {
                    return extend;
                }
            case 44:
                extend[iArr.length] = 258;
                if (i2 == 0) {
                    return extend;
                }
            case 45:
                extend[iArr.length] = 259;
                if (i2 == 0) {
                    return extend;
                }
                extend[iArr.length] = 260;
                return extend;
            case 46:
                extend[iArr.length] = 260;
                return extend;
            default:
                return extend;
        }
    }

    /**
     * Returns a new array of the same length with each value replaced by its charIndex result, -1
     * included for unrecognised values; for the codes of "AB-" it gives 10, 11, 36.
     */
    private int[] toIndices(int[] iArr) {
        int i = AppActivity.DEBUG_FLAG;
        // Separate array, so the caller's values stay as they were.
        int[] iArr2 = new int[iArr.length];
        int i2 = 0;
        while (i2 < iArr.length) {
            iArr2[i2] = charIndex(iArr[i2]);
            i2++;
            if (i != 0) {
                break;
            }
        }
        return iArr2;
    }

    /**
     * Counts the Segment slots a symbol needs: 6 for the start, 7 for the stop and MODULES per
     * counted entry, leaving out entries equal to 126. In toSegments the argument holds charIndex
     * results, which run from -1 to 46, so there every entry is counted.
     */
    private int computeLength(int[] iArr) {
        int i = AppActivity.DEBUG_FLAG;
        int i2 = 0;
        int i3 = 0;
        while (i2 < iArr.length) {
            // Entries equal to 126 add no slots to the total.
            if (iArr[i2] != 126) {
                i3++;
            }
            i2++;
            if (i != 0) {
                break;
            }
        }
        // Slots count bars and spaces, not modules: three characters need 6 + 7 + 18 = 31 slots,
        // which span 9 + 27 + 10 = 46 modules.
        return START_PATTERN.length + STOP_PATTERN.length + (i3 * MODULES);
    }

    /**
     * Undoes encode's expansion: each value above 255 is combined with the value after it into one
     * code, and every other value is copied as is. The output is trimmed to the codes produced, so
     * a two-value pair yields one code. A value above 255 must not be the last entry, since its
     * partner is read at i2 + 1.
     */
    private int[] reduceExtended(int[] iArr) {
        int i = AppActivity.DEBUG_FLAG;
        // Working buffer sized for the case of no pairs at all; every slot starts at 0 and is
        // filled once, so the += below acts as a plain store.
        int[] iArr2 = new int[iArr.length];
        int i2 = 0;
        int i3 = 0;
        // folds each shift code and the character after it back into one value
        while (i2 < iArr.length) {
            // Values above 255 start a pair; the partner is consumed here and then skipped by the
            // extra i2++ at the end of this branch.
            if (iArr[i2] > 255) {
                pairDone:
                {
                    int next;
                    valueAdded:
                    {
                        // 257 lowers its partner by 64, so 257 followed by 'M' (77) gives 13.
                        if (iArr[i2] == 257) {
                            next = i3 + 1;
                            iArr2[i3] += iArr[i2 + 1] - 64;
                            if (i == 0) {
                                break valueAdded;
                            }
                            i3 = next;
                        }
                        // 259 lowers its partner by 32, so 259 followed by 'A' (65) gives 33.
                        if (iArr[i2] == 259) {
                            next = i3 + 1;
                            iArr2[i3] += iArr[i2 + 1] - 32;
                            if (i == 0) {
                                break valueAdded;
                            }
                            i3 = next;
                        }
                        // 260 raises its partner by 32, so 260 followed by 'A' gives 97.
                        if (iArr[i2] == 260) {
                            next = i3 + 1;
                            iArr2[i3] += iArr[i2 + 1] + 32;
                            if (i == 0) {
                                break valueAdded;
                            }
                            i3 = next;
                        }
                        // Any other value above 255, which in encode's output means 258, takes its
                        // code from the range its partner falls in.
                        int i4 = i2 + 1;
                        // Partners 65–69 become 27–31: 258 followed by 'A' gives 27 and by 'E'
                        // gives 31.
                        if (iArr[i4] >= 65 && iArr[i4] <= 69) {
                            iArr2[i3] += iArr[i4] - 38;
                            i3++;
                            if (i == 0) {
                                break pairDone;
                            }
                        }
                        // Partners 70–74 become 59–63: 'F' gives 59.
                        if (iArr[i4] >= 70 && iArr[i4] <= 74) {
                            iArr2[i3] += iArr[i4] - 11;
                            i3++;
                            if (i == 0) {
                                break pairDone;
                            }
                        }
                        // Partners 75–79 become 91–95: 'K' gives 91.
                        if (iArr[i4] >= 75 && iArr[i4] <= 79) {
                            iArr2[i3] += iArr[i4] + 16;
                            i3++;
                            if (i == 0) {
                                break pairDone;
                            }
                        }
                        // Partners 80–84 become 123–127: 'P' gives 123 and 'T' gives 127.
                        if (iArr[i4] >= 80 && iArr[i4] <= 84) {
                            iArr2[i3] += iArr[i4] + 43;
                            i3++;
                            if (i == 0) {
                                break pairDone;
                            }
                        }
                        // Partner 85 adds nothing, so the slot keeps its initial 0 as the code.
                        if (iArr[i4] == 85) {
                            i3++;
                            if (i == 0) {
                                break pairDone;
                            }
                        }
                        // Partner 86 gives 64.
                        if (iArr[i4] == 86) {
                            iArr2[i3] += 64;
                            i3++;
                            if (i == 0) {
                                break pairDone;
                            }
                        }
                        // Partner 87 gives 96.
                        if (iArr[i4] == 87) {
                            next = i3 + 1;
                            iArr2[i3] += 96;
                            if (i != 0) {
                                i3 = next;
                                next = i3 + 1;
                                iArr2[i3] += 127;
                            }
                        } else {
                            // Any other partner gives 127, whatever its value.
                            next = i3 + 1;
                            iArr2[i3] += 127;
                        }
                    }
                    i3 = next;
                }
                // This increment and the loop's own one together move past both values of the
                // pair, so the partner is never read as a separate code.
                i2++;
                if (i != 0) {
                    iArr2[i3] += iArr[i2];
                    i3++;
                }
            } else {
                // Values up to 255 pass straight through as the next code.
                iArr2[i3] = iArr2[i3] + iArr[i2];
                i3++;
            }
            i2++;
            if (i != 0) {
                break;
            }
        }
        // Only the filled prefix is copied, so the result length equals the number of codes
        // produced.
        int[] iArr3 = new int[i3];
        System.arraycopy(iArr2, 0, iArr3, 0, i3);
        return iArr3;
    }

    /**
     * Accepts exactly the codes that have an ENCODINGS slot, 0 through 127; a negative code or one
     * of 128 and above would index outside that table in encode.
     */
    @Override
    protected boolean isSupported(int i) {
        return i >= 0 && i <= 127;
    }

    /**
     * Converts the input with CodeTables.toCodes and looks each code up in ENCODINGS. A
     * one-character entry yields its own char value; a three-character entry yields a shift value
     * picked by its middle character, '$' 257, '%' 258, '/' 259 and '+' 260, followed by its last
     * character. Each code from toCodes must lie in 0–127. For input codes 65 and 66 the result is
     * just 65, 66.
     */
    @Override
    public int[] encode(int[] iArr) {
        int i = AppActivity.DEBUG_FLAG;
        int[] intArray = CodeTables.toCodes(iArr);
        // Two values per code is the most any entry produces, so this buffer cannot be too short.
        int[] iArr2 = new int[(intArray.length * 2)];
        int i2 = 0;
        int i3 = 0;
        while (i2 < intArray.length) {
            String str = ENCODINGS[intArray[i2]];
            written:
            {
                // One-character entries, such as digits, capitals, space, '-' and '.', are written
                // as their own char value.
                if (str.length() == 1) {
                    iArr2[i3] = str.charAt(0);
                    i3++;
                    if (i == 0) {
                        break written;
                    }
                }
                // Position 1 of a three-character entry chooses the shift value; these numbers are
                // the ones charIndex maps to 43–46.
                char charAt = str.charAt(1);
                shiftWritten:
                {
                    int next;
                    codeSet:
                    {
                        slash:
                        {
                            // A middle character other than the four shift characters writes no
                            // shift value but still writes the entry's last character.
                            if (charAt != '$') {
                                if (charAt != '%') {
                                    if (charAt != '+') {
                                        if (charAt != '/') {
                                            break shiftWritten;
                                        }
                                        break slash;
                                    }
                                    // '+' becomes 260.
                                    next = i3 + 1;
                                    iArr2[i3] = 260;
                                    break codeSet;
                                }
                            } else {
                                // '$' becomes 257 and leaves through codeSet straight away.
                                next = i3 + 1;
                                iArr2[i3] = 257;
                                if (i == 0) {
                                    break codeSet;
                                }
                                i3 = next;
                            }
                            // '%' becomes 258; the '$' path has already left through codeSet
                            // before reaching this point.
                            next = i3 + 1;
                            iArr2[i3] = 258;
                            if (i == 0) {
                                break codeSet;
                            }
                            i3 = next;
                        }
                        // '/' becomes 259.
                        next = i3 + 1;
                        iArr2[i3] = 259;
                        if (i != 0) {
                            i3 = next;
                            next = i3 + 1;
                            iArr2[i3] = 260;
                        }
                    }
                    i3 = next;
                }
                // Last character of the entry follows its shift value, forming the two-value pair
                // that reduceExtended later folds back into one code.
                iArr2[i3] = str.charAt(2);
                i3++;
            }
            i2++;
            if (i != 0) {
                break;
            }
        }
        // Copy trimmed to the values written, so a run of one-character entries comes back the
        // same length as the input.
        int[] iArr3 = new int[i3];
        System.arraycopy(iArr2, 0, iArr3, 0, i3);
        return iArr3;
    }

    /**
     * Folds shift pairs back into single codes with reduceExtended, packs them with ByteUtils.pack
     * and returns them in a one-element array together with this writer's options. The input must
     * hold complete pairs, as reduceExtended reads the value after each shift value.
     */
    @Override
    public Result[] createResult(int[] iArr, boolean z) {
        Result[] resultArr = {new Result()};
        resultArr[0].data = ByteUtils.pack(reduceExtended(iArr));
        resultArr[0].options = this.options;
        return resultArr;
    }

    /**
     * Appends C and then K; the order matters because K is computed over the data plus the C
     * character. For "AB", C is 'V' from 11·1 + 10·2 = 31; K over A, B, V is 31·1 + 11·2 + 10·3 =
     * 83, and 83 mod 47 = 36 gives '-'. The result is two values longer than the input.
     */
    @Override
    public final int[] addChecksums(int[] iArr) {
        return appendChecksum(appendChecksum(iArr, 'C'), 'K');
    }

    /**
     * Delegates to the supplied tables with the flag set to true and returns their result
     * unchanged.
     */
    @Override
    public int[] extractBits(CodeTables codeTables) {
        return codeTables.getBits(true);
    }

    /**
     * Lays out the whole symbol as Segment objects: allocates computeLength slots, fills each with
     * a new Segment, writes the start pattern at 0, one PATTERNS row per recognised value, then
     * the stop pattern. The index writePattern returns is threaded through so each pattern begins
     * where the previous ended. For three recognised characters the start uses slots 0–5, the
     * characters 6–23 and the stop 24–30, 31 in all.
     */
    @Override
    public Segment[] toSegments(int[] iArr) {
        int i = AppActivity.DEBUG_FLAG;
        // Indices are computed once and used both to size the array and to pick each PATTERNS row.
        int[] indices = toIndices(iArr);
        Segment[] segmentArr = new Segment[computeLength(indices)];
        int i2 = 0;
        // Every slot gets its own Segment before writePattern sets type and width on it.
        while (i2 < segmentArr.length) {
            segmentArr[i2] = new Segment();
            i2++;
            if (i != 0) {
                Stats.instances++;
                break;
            }
        }
        // Start pattern fills slots 0–5 and returns 6, where the first character begins.
        int writePattern = writePattern(segmentArr, 0, START_PATTERN, false);
        int i4 = 0;
        while (i4 < iArr.length) {
            int charIndex = charIndex(iArr[i4]);
            // Only values with a PATTERNS row are drawn; charIndex here gives the same number as
            // indices[i4].
            if (charIndex >= 0 && charIndex <= 46) {
                writePattern = writePattern(segmentArr, writePattern, PATTERNS[indices[i4]], false);
            }
            i4++;
            if (i != 0) {
                break;
            }
        }
        // Stop pattern goes last; its returned index is not needed because no further pattern
        // follows.
        writePattern(segmentArr, writePattern, STOP_PATTERN, true);
        return segmentArr;
    }
}
