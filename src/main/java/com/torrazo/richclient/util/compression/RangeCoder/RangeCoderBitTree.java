/*
 * Codes fixed-width integers one bit at a time as a binary tree of adaptive bit models, with
 * matching decoder and encoder classes. Both walk the tree from node 1, and each coded bit selects
 * child 2m or 2m+1, so every prefix of a symbol has its own model. The forward methods go from the
 * most significant bit down, and the Reverse methods from the least significant bit up. The
 * encoder can also total a symbol's price without coding it, by walking the same path. The static
 * variants run the same walk inside a larger shared array, starting at an offset.
 */
package com.torrazo.richclient.util.compression.RangeCoder;

public class RangeCoderBitTree
{

  /**
   * Encode/decode methods - Range coder for bit arrays (decoder).
   */
  public static final class BitTreeDecoder
  {
    /**
     * One model per tree node. Nodes are numbered from 1, slot 0 is never read, and node m's
     * children are 2m and 2m+1.
     */
    private RangeCoderBit.BitDecoder[] Models;
    /**
     * Bits per symbol. The tree uses nodes 1 to 2^NumBitLevels - 1.
     */
    private int          NumBitLevels;

    public BitTreeDecoder()
    {
    }

    public BitTreeDecoder(int numBitLevels)
    {
      NumBitLevels = numBitLevels;
      // Sizing the array to 1 << numBitLevels lets node numbers index it directly. A width of 31
      // or more would overflow the int shift.
      Models = new RangeCoderBit.BitDecoder[1 << numBitLevels];
      for (int i = 1; i < (1 << numBitLevels); i++)
        Models[i] = new RangeCoderBit.BitDecoder();
    }

    public void Init()
    {
      // Starts at 1 because slot 0 is not a node.
      for (int i = 1; i < (1 << NumBitLevels); i++)
        Models[i].Init();
    }

    /**
     * Decode.
     * 
     * @param rangeDecoder
     * @return
     */
    public int Decode(RangeCoder.Decoder rangeDecoder)
    {
      // Worked example with 3 levels and decoded bits 1, 0, 1: m goes 1, 3, 6, 13.
      int m = 1;
      for (int bitIndex = NumBitLevels; bitIndex > 0; bitIndex--)
        m = (m << 1) + Models[m].Decode(rangeDecoder);
      // After NumBitLevels steps m carries a leading 1 at bit NumBitLevels; removing it gives the
      // symbol, so 13 - 8 = 5.
      return m - (1 << NumBitLevels);
    }

    /**
     * ReverseDecode.
     * 
     * @param rangeDecoder
     * @return
     */
    public int ReverseDecode(RangeCoder.Decoder rangeDecoder)
    {
      int m = 1;
      int symbol = 0;
      // Bits arrive least significant first but still steer the tree the same way. With bits 1, 0,
      // 1 the symbol becomes 1, then 1, then 5.
      for (int bitIndex = 0; bitIndex < NumBitLevels; bitIndex++)
      {
        int bit = Models[m].Decode(rangeDecoder);
        m <<= 1;
        m += bit;
        symbol |= (bit << bitIndex);
      }
      return symbol;
    }

    /**
     * ReverseDecode.
     * 
     * @param Models
     * @param startIndex
     * @param rangeDecoder
     * @param NumBitLevels
     * @return
     */
    public static int ReverseDecode(RangeCoderBit.BitDecoder[] Models, int startIndex, RangeCoder.Decoder rangeDecoder, int NumBitLevels)
    {
      int m = 1;
      int symbol = 0;
      for (int bitIndex = 0; bitIndex < NumBitLevels; bitIndex++)
      {
        // startIndex shifts the tree so that several trees can live in one array. Nodes
        // startIndex+1 to startIndex+2^NumBitLevels-1 are read.
        int bit = Models[startIndex + m].Decode(rangeDecoder);
        m <<= 1;
        m += bit;
        symbol |= (bit << bitIndex);
      }
      return symbol;
    }

    @Override
    public BitTreeDecoder clone()
    {
      BitTreeDecoder copy = new BitTreeDecoder();
      // The copy shares the same Models array, so any change to a model is seen through both
      // objects.
      copy.Models = Models;
      copy.NumBitLevels = NumBitLevels;

      return copy;
    }

  }

  /**
   * Encode/decode methods - Range coder for bit arrays (encoder).
   */
  public static final class BitTreeEncoder
  {
    private RangeCoderBit.BitEncoder[] Models;
    private int          NumBitLevels;

    public BitTreeEncoder()
    {
    }

    public BitTreeEncoder(int numBitLevels)
    {
      NumBitLevels = numBitLevels;
      Models = new RangeCoderBit.BitEncoder[1 << numBitLevels];
      for (int i = 1; i < (1 << numBitLevels); i++)
        Models[i] = new RangeCoderBit.BitEncoder();
    }

    public void Init()
    {
      for (int i = 1; i < (1 << NumBitLevels); i++)
        Models[i].Init();
    }

    /**
     * Encode.
     * 
     * @param rangeEncoder
     * @param symbol
     */
    public void Encode(RangeCoder.Encoder rangeEncoder, int symbol)
    {
      int m = 1;
      for (int bitIndex = NumBitLevels; bitIndex > 0;)
      {
        bitIndex--;
        // Takes the symbol from its top bit down, mirroring Decode. Only the low NumBitLevels bits
        // are used; for example symbol 13 with 3 levels codes as 5.
        int bit = (symbol >> bitIndex) & 1;
        Models[m].Encode(rangeEncoder, bit);
        // Moves to the child chosen by the bit just coded, the same path Decode rebuilds.
        m = (m << 1) | bit;
      }
    }

    /**
     * ReverseEncode.
     * 
     * @param rangeEncoder
     * @param symbol
     */
    public void ReverseEncode(RangeCoder.Encoder rangeEncoder, int symbol)
    {
      int m = 1;
      for (int i = 0; i < NumBitLevels; i++)
      {
        // Takes the lowest bit first and shifts it out, mirroring ReverseDecode.
        int bit = symbol & 1;
        Models[m].Encode(rangeEncoder, bit);
        m = (m << 1) | bit;
        symbol >>= 1;
      }
    }

    /**
     * GetPrice.
     * 
     * @param symbol
     * @return
     */
    public int GetPrice(int symbol)
    {
      int price = 0;
      int m = 1;
      for (int bitIndex = NumBitLevels; bitIndex > 0;)
      {
        bitIndex--;
        int bit = (symbol >> bitIndex) & 1;
        price += Models[m].GetPrice(bit);
        // Using + here gives the same result as | in Encode, because the low bit of m << 1 is
        // always zero.
        m = (m << 1) + bit;
      }
      return price;
    }

    /**
     * ReverseGetPrice.
     * 
     * @param symbol
     * @return
     */
    public int ReverseGetPrice(int symbol)
    {
      int price = 0;
      int m = 1;
      for (int i = NumBitLevels; i > 0; i--)
      {
        // The price is summed along the same low-bit-first path that ReverseEncode takes.
        int bit = symbol & 1;
        symbol >>= 1;
        price += Models[m].GetPrice(bit);
        m = (m << 1) | bit;
      }
      return price;
    }

    /**
     * ReverseGetPrice.
     * 
     * @param Models
     * @param startIndex
     * @param NumBitLevels
     * @param symbol
     * @return
     */
    public static int ReverseGetPrice(RangeCoderBit.BitEncoder[] Models, int startIndex, int NumBitLevels, int symbol)
    {
      int price = 0;
      int m = 1;
      for (int i = NumBitLevels; i > 0; i--)
      {
        int bit = symbol & 1;
        symbol >>= 1;
        // The same offset scheme as the static ReverseDecode, so prices come from the same models
        // that the encoder updates.
        price += Models[startIndex + m].GetPrice(bit);
        m = (m << 1) | bit;
      }
      return price;
    }

    /**
     * ReverseEncode.
     * 
     * @param Models
     * @param startIndex
     * @param rangeEncoder
     * @param NumBitLevels
     * @param symbol
     */
    public static void ReverseEncode(RangeCoderBit.BitEncoder[] Models, int startIndex, RangeCoder.Encoder rangeEncoder, int NumBitLevels, int symbol)
    {
      int m = 1;
      for (int i = 0; i < NumBitLevels; i++)
      {
        int bit = symbol & 1;
        // Must use the same startIndex and NumBitLevels as the matching static ReverseDecode call,
        // or the two would read different nodes.
        Models[startIndex + m].Encode(rangeEncoder, bit);
        m = (m << 1) | bit;
        symbol >>= 1;
      }
    }

    @Override
    public BitTreeEncoder clone()
    {
      BitTreeEncoder copy = new BitTreeEncoder();
      // The copy shares the Models array with the original.
      copy.Models = Models;
      copy.NumBitLevels = NumBitLevels;

      return copy;
    }
  }

}
