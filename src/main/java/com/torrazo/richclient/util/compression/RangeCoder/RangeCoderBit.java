/*
 * Adaptive bit models for the range coder. A model keeps the probability that the next bit is 0, in
 * units of 1/2^kNumBitModelTotalBits, and moves it 1/2^kNumMoveBits of the way towards each bit it
 * codes.
 */
package com.torrazo.richclient.util.compression.RangeCoder;

public class RangeCoderBit
{
  static final int kNumBitModelTotalBits = 11;
  static final int kBitModelTotal        = 1 << kNumBitModelTotalBits;
  static final int kNumMoveBits          = 5;

  /**
   * Bit model of the decoder.
   */
  public static final class BitDecoder
  {
    private int Prob;

    public void Init()
    {
      Prob = kBitModelTotal >>> 1;
    }

    /**
     * Decode.
     * 
     * @param rangeDecoder
     * @return the decoded bit
     */
    public int Decode(RangeCoder.Decoder rangeDecoder)
    {
      int bound = (rangeDecoder.Range >>> kNumBitModelTotalBits) * Prob;
      int bit;
      // unsigned comparison of Code with bound
      if ((rangeDecoder.Code ^ 0x80000000) < (bound ^ 0x80000000))
      {
        rangeDecoder.Range = bound;
        Prob += (kBitModelTotal - Prob) >>> kNumMoveBits;
        bit = 0;
      }
      else
      {
        rangeDecoder.Range -= bound;
        rangeDecoder.Code -= bound;
        Prob -= Prob >>> kNumMoveBits;
        bit = 1;
      }
      rangeDecoder.Normalize();
      return bit;
    }
  }

  /**
   * Bit model of the encoder.
   */
  public static final class BitEncoder
  {
    static final int           kNumMoveReducingBits  = 2;
    static final int           kNumBitPriceShiftBits = 6;

    /**
     * ProbPrices[p] = -log2(probability p / ProbPrices.length), in units of 1/2^kNumBitPriceShiftBits bit.
     */
    private static final int[] ProbPrices            = new int[kBitModelTotal >>> kNumMoveReducingBits];

    static
    {
      for (int i = 1; i < ProbPrices.length; i++)
        ProbPrices[i] = (int) Math.round(-Math.log((double) i / ProbPrices.length) / Math.log(2)
            * (1 << kNumBitPriceShiftBits));
    }

    private int                Prob;

    public void Init()
    {
      Prob = kBitModelTotal >>> 1;
    }

    /**
     * Encode.
     * 
     * @param rangeEncoder
     * @param symbol the bit (0 or 1)
     */
    public void Encode(RangeCoder.Encoder rangeEncoder, int symbol)
    {
      int bound = (rangeEncoder.Range >>> kNumBitModelTotalBits) * Prob;
      if (symbol == 0)
      {
        rangeEncoder.Range = bound;
        Prob += (kBitModelTotal - Prob) >>> kNumMoveBits;
      }
      else
      {
        rangeEncoder.Low += bound & 0xFFFFFFFFL;
        rangeEncoder.Range -= bound;
        Prob -= Prob >>> kNumMoveBits;
      }
      rangeEncoder.Normalize();
    }

    /**
     * GetPrice.
     * 
     * @param symbol the bit (0 or 1)
     * @return the cost of coding the bit now, in units of 1/2^kNumBitPriceShiftBits bit
     */
    public int GetPrice(int symbol)
    {
      int probability = (symbol == 0) ? Prob : kBitModelTotal - Prob;
      return ProbPrices[probability >>> kNumMoveReducingBits];
    }
  }
}
