/*
 * Checked exception that ChartAxis throws when layout validation fails. It carries either a
 * caller-supplied message or one of three shared static messages set when the class loads.
 */
package com.brivelio.core.api;

public class ChartException extends Exception
{
  /**
   * Copy of the message that is also handed to the superclass.
   */
  private String message;
  public static String errorMessage;
  public static String warningMessage;
  public static String defaultMessage;
  
  /**
   * Sets errorMessage, warningMessage and defaultMessage in that order, each from a character
   * array transformed in place with a five-position cycling key and then interned.
   */
  static
  {
    // XOR-decode the message constants
    char[] _tmp = "".toCharArray();
    int length = _tmp.length;
    int i = 0;
    if ((length <= 1) || (length > i))
    {
      do
      {
        int j = i;
        while (true)
        {
          _tmp[i] = ((char)(_tmp[i] ^ (j % 5 != 0 ? j % 5 == 1 ? 39 : j % 5 == 2 ? 41 : j % 5 == 3 ? 93 : 43 : 103)));
          j++;
          if (length != 0) {
            break;
          }
          i = length;
        }
        i = j;
      } while (length > i);
    }
    errorMessage = new String(_tmp).intern();
    _tmp = "".toCharArray();
    length = _tmp.length;
    i = 0;
    if ((length <= 1) || (length > i))
    {
      do
      {
        int j = i;
        while (true)
        {
          _tmp[i] = ((char)(_tmp[i] ^ (j % 5 != 0 ? j % 5 == 1 ? 39 : j % 5 == 2 ? 41 : j % 5 == 3 ? 93 : 43 : 103)));
          j++;
          if (length != 0) {
            break;
          }
          i = length;
        }
        i = j;
      } while (length > i);
    }
    warningMessage = new String(_tmp).intern();
    _tmp = "".toCharArray();
    length = _tmp.length;
    i = 0;
    if ((length <= 1) || (length > i))
    {
      do
      {
        int j = i;
        while (true)
        {
          _tmp[i] = ((char)(_tmp[i] ^ (j % 5 != 0 ? j % 5 == 1 ? 39 : j % 5 == 2 ? 41 : j % 5 == 3 ? 93 : 43 : 103)));
          j++;
          if (length != 0) {
            break;
          }
          i = length;
        }
        i = j;
      } while (length > i);
    }
    defaultMessage = new String(_tmp).intern();
  }
  
  /**
   * Uses defaultMessage, which the static block sets before any instance can exist.
   */
  public ChartException()
  {
    super(defaultMessage);
    this.message = defaultMessage;
  }
  
  /**
   * ChartAxis passes errorMessage for failed checks and warningMessage for a layout under one
   * pixel.
   */
  public ChartException(String message)
  {
    super(message);
    this.message = message;
  }
}
