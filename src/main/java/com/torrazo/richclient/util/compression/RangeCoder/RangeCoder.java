/*
 * Range coder: codes bits with given probabilities into bytes (Encoder) and back (Decoder). The state
 * is an interval [Low, Low + Range) that each coded bit narrows (see RangeCoderBit); whenever Range
 * falls below 2^24 a byte is shifted out (or in, when decoding).
 */
package com.torrazo.richclient.util.compression.RangeCoder;

import java.io.ByteArrayOutputStream;

public class RangeCoder
{
  static final int kTopMask = ~((1 << 24) - 1);

  /**
   * Range decoder, reading the coded bytes from an array.
   */
  public static class Decoder
  {
    int            Range;
    int            Code;
    private byte[] _buffer;
    private int    _position;

    /**
     * @param buffer coded bytes, as made by the Encoder
     */
    public Decoder(byte[] buffer)
    {
      _buffer = buffer;
      Range = -1;
      // the encoder writes a leading byte and then 4 bytes of Low
      for (int i = 0; i < 5; i++)
        Code = (Code << 8) | ReadByte();
    }

    private int ReadByte()
    {
      return _buffer[_position++] & 0xFF;
    }

    /**
     * reads the next byte when Range became too small
     */
    void Normalize()
    {
      if ((Range & kTopMask) == 0)
      {
        Code = (Code << 8) | ReadByte();
        Range <<= 8;
      }
    }
  }

  /**
   * Range encoder, writing the coded bytes to memory.
   */
  public static class Encoder
  {
    long                          Low;
    int                           Range     = -1;
    private int                   _cacheSize = 1;
    private int                   _cache;
    private ByteArrayOutputStream _stream   = new ByteArrayOutputStream();

    /**
     * writes the top byte of Low. A byte is kept back (cache) while a carry may still change it.
     */
    void ShiftLow()
    {
      int carry = (int) (Low >>> 32);
      if (carry != 0 || Low < 0xFF000000L)
      {
        int temp = _cache;
        do
        {
          _stream.write(temp + carry);
          temp = 0xFF;
        } while (--_cacheSize != 0);
        _cache = ((int) Low) >>> 24;
      }
      _cacheSize++;
      Low = (Low & 0xFFFFFF) << 8;
    }

    /**
     * reduces Range by whole bytes while it is too small
     */
    void Normalize()
    {
      while ((Range & kTopMask) == 0)
      {
        Range <<= 8;
        ShiftLow();
      }
    }

    /**
     * ends the coding
     * 
     * @return the coded bytes
     */
    public byte[] Flush()
    {
      for (int i = 0; i < 5; i++)
        ShiftLow();
      return _stream.toByteArray();
    }
  }
}
