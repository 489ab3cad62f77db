package app.encoding;

import model.Result;

import tables.CodeTables;

import stats.Stats;

import util.ByteUtils;

public class SymbolEncoder extends BaseEncoder {
   // Symbol sequence for each 7-bit character code, indexed by code
   private static String[] symbols;

   public SymbolEncoder() {
      encoderType = 4;
      int margin = Stats.DEFAULT_MARGIN;
      marginTop = margin;
      marginRight = margin;
      marginBottom = margin;
      marginLeft = margin;
      barRatio = 2;
      orientation = 0;
   }

   // Turns two-character escape pairs led by '%', '$', '/' or '+' back into single characters
   private String unescape(String text) {
      int flag = BaseEncoder.FLAG;
      int chrCounter = 0;
      String unescaped = "";

      while (chrCounter < text.length()) {
         char currentChar = text.charAt(chrCounter);
         handled: {
            if (currentChar == '%' || currentChar == '$' || currentChar == '/' || currentChar == '+') {
               ++chrCounter;
               char nextChar = text.charAt(chrCounter);
               escape: {
                  if (currentChar == '$') {
                     unescaped = unescaped + (char)(nextChar - '@');
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (currentChar == '/') {
                     unescaped = unescaped + (char)(nextChar - ' ');
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (currentChar == '+') {
                     unescaped = unescaped + (char)(nextChar + ' ');
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (nextChar >= 65 && nextChar <= 69) {
                     unescaped = unescaped + (char)(nextChar - 38);
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (nextChar >= 70 && nextChar <= 74) {
                     unescaped = unescaped + (char)(nextChar - 11);
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (nextChar >= 75 && nextChar <= 79) {
                     unescaped = unescaped + (char)(nextChar + 16);
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (nextChar >= 80 && nextChar <= 84) {
                     unescaped = unescaped + (char)(nextChar + 43);
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (nextChar == 85) {
                     unescaped = unescaped + '\u0000';
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (nextChar == 86) {
                     unescaped = unescaped + '@';
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  if (nextChar == 87) {
                     unescaped = unescaped + '`';
                     if (flag == 0) {
                        break escape;
                     }
                  }

                  unescaped = unescaped + '\u007f';
               }

               if (flag == 0) {
                  break handled;
               }
            }

            unescaped = unescaped + currentChar;
         }

         ++chrCounter;
         if (flag != 0) {
            break;
         }
      }

      return unescaped;
   }

   @Override
   protected boolean isAscii(int chr) {
      return chr >= 0 && chr <= 127;
   }

   @Override
   public final int[] expandCodes(int[] codes) {
      int flag = BaseEncoder.FLAG;
      int[] indices = CodeTables.toIndices(codes);
      String expanded = "";
      int charIndex = 0;
      int codeIndex = 0;

      while (codeIndex < indices.length) {
         expanded = expanded + symbols[indices[codeIndex]];
         ++codeIndex;
         if (flag != 0) {
            break;
         }
      }

      int length = expanded.length();
      int[] expandedCodes = new int[length];

      while (charIndex < length) {
         expandedCodes[charIndex] = expanded.charAt(charIndex);
         ++charIndex;
         if (flag != 0) {
            break;
         }
      }

      return expandedCodes;
   }

   @Override
   public Result[] getTextResults(int[] codes, boolean option) {
      Result[] results = {new Result()};
      if (includeStartStop) {
         results[0].text = "*" + unescape(ByteUtils.toText(codes)) + "*";
         if (BaseEncoder.FLAG != 0) {
            results[0].text = unescape(ByteUtils.toText(codes));
         }
      } else {
         results[0].text = unescape(ByteUtils.toText(codes));
      }

      results[0].textStyle = textStyle;
      return results;
   }

   static {
      String[] table = new String[128];
      table[0] = decode("Y\u001b");
      table[1] = decode("X\u000f");
      table[2] = decode("X\f");
      table[3] = decode("X\r");
      table[4] = decode("X\n");
      table[5] = decode("X\u000b");
      table[6] = decode("X\b");
      table[7] = decode("X\t");
      table[8] = decode("X\u0006");
      table[9] = decode("X\u0007");
      table[10] = decode("X\u0004");
      table[11] = decode("X\u0005");
      table[12] = decode("X\u0002");
      table[13] = decode("X\u0003");
      table[14] = decode("X\u0000");
      table[15] = decode("X\u0001");
      table[16] = decode("X\u001e");
      table[17] = decode("X\u001f");
      table[18] = decode("X\u001c");
      table[19] = decode("X\u001d");
      table[20] = decode("X\u001a");
      table[21] = decode("X\u001b");
      table[22] = decode("X\u0018");
      table[23] = decode("X\u0019");
      table[24] = decode("X\u0016");
      table[25] = decode("X\u0017");
      table[26] = decode("X\u0014");
      table[27] = decode("Y\u000f");
      table[28] = decode("Y\f");
      table[29] = decode("Y\r");
      table[30] = decode("Y\n");
      table[31] = decode("Y\u000b");
      table[32] = " ";
      table[33] = decode("S\u000f");
      table[34] = decode("S\f");
      table[35] = decode("S\r");
      table[36] = decode("S\n");
      table[37] = decode("S\u000b");
      table[38] = decode("S\b");
      table[39] = decode("S\t");
      table[40] = decode("S\u0006");
      table[41] = decode("S\u0007");
      table[42] = decode("S\u0004");
      table[43] = decode("S\u0005");
      table[44] = decode("S\u0002");
      table[45] = "-";
      table[46] = ".";
      table[47] = decode("S\u0001");
      table[48] = "0";
      table[49] = "1";
      table[50] = "2";
      table[51] = "3";
      table[52] = "4";
      table[53] = "5";
      table[54] = "6";
      table[55] = "7";
      table[56] = "8";
      table[57] = "9";
      table[58] = decode("S\u0014");
      table[59] = decode("Y\b");
      table[60] = decode("Y\t");
      table[61] = decode("Y\u0006");
      table[62] = decode("Y\u0007");
      table[63] = decode("Y\u0004");
      table[64] = decode("Y\u0018");
      table[65] = "A";
      table[66] = "B";
      table[67] = "C";
      table[68] = "D";
      table[69] = "E";
      table[70] = "F";
      table[71] = "G";
      table[72] = "H";
      table[73] = "I";
      table[74] = "J";
      table[75] = "K";
      table[76] = "L";
      table[77] = "M";
      table[78] = "N";
      table[79] = "O";
      table[80] = "P";
      table[81] = "Q";
      table[82] = "R";
      table[83] = "S";
      table[84] = "T";
      table[85] = "U";
      table[86] = "V";
      table[87] = "W";
      table[88] = "X";
      table[89] = "Y";
      table[90] = "Z";
      table[91] = decode("Y\u0005");
      table[92] = decode("Y\u0002");
      table[93] = decode("Y\u0003");
      table[94] = decode("Y\u0000");
      table[95] = decode("Y\u0001");
      table[96] = decode("Y\u0019");
      table[97] = decode("W\u000f");
      table[98] = decode("W\f");
      table[99] = decode("W\r");
      table[100] = decode("W\n");
      table[101] = decode("W\u000b");
      table[102] = decode("W\b");
      table[103] = decode("W\t");
      table[104] = decode("W\u0006");
      table[105] = decode("W\u0007");
      table[106] = decode("W\u0004");
      table[107] = decode("W\u0005");
      table[108] = decode("W\u0002");
      table[109] = decode("W\u0003");
      table[110] = decode("W\u0000");
      table[111] = decode("W\u0001");
      table[112] = decode("W\u001e");
      table[113] = decode("W\u001f");
      table[114] = decode("W\u001c");
      table[115] = decode("W\u001d");
      table[116] = decode("W\u001a");
      table[117] = decode("W\u001b");
      table[118] = decode("W\u0018");
      table[119] = decode("W\u0019");
      table[120] = decode("W\u0016");
      table[121] = decode("W\u0017");
      table[122] = decode("W\u0014");
      table[123] = decode("Y\u001e");
      table[124] = decode("Y\u001f");
      table[125] = decode("Y\u001c");
      table[126] = decode("Y\u001d");
      table[127] = decode("Y\u001a");
      symbols = table;
   }

   // XORs each character with a five-value repeating key
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      while (length > index) {
         switch (index % 5) {
            case 0:
               chars[index] = (char)(chars[index] ^ 124);
               break;
            case 1:
               chars[index] = (char)(chars[index] ^ 78);
               break;
            case 2:
               chars[index] = (char)(chars[index] ^ 105);
               break;
            case 3:
               chars[index] = (char)(chars[index] ^ 34);
               break;
            default:
               chars[index] = (char)(chars[index] ^ 101);
         }

         ++index;
      }

      return new String(chars).intern();
   }
}
