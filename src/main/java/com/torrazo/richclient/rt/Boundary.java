/*
 * Holds a min/max range taken from a task's expressions and tests values against it. The
 * constructor resolves expression ids, where -1 means no bound; compute evaluates them into ExpVal
 * objects, and checkRange compares against those objects, so compute must run first. For alpha and
 * unicode bounds compute can pad the min with char 0 and the max with char 0xffff up to the field
 * size. It also records each expression's discard flag and whether min and max share one
 * expression.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.ExpressionEvaluator;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;

public class Boundary {
  private StorageAttribute _retType;
  private int _size;
  private GuiExpressionEvaluator.ExpVal _minExpVal;
  private GuiExpressionEvaluator.ExpVal _maxExpVal;
  private boolean maxEqualsMin;          // Gets a value indicating whether max value equals to min value
  private boolean discardMin;
  private boolean discardMax;

  public boolean getMaxEqualsMin() {
    return maxEqualsMin;
  }
  
  public GuiExpressionEvaluator.ExpVal getMaxExpVal()
  {
      return _maxExpVal;
  }
  
  public GuiExpressionEvaluator.ExpVal getMinExpVal()
  {
      return _minExpVal;
  }

  private Expression _min;
  private Expression _max;

  /**
   * Set to -1 by the five-argument constructor; it is only read back through getCacheTableFldId.
   */
  private int _cacheTableFldId;


  public Boundary ( Task task, int minIdx, int maxIdx, StorageAttribute returnType, int size)
  {
    this (task, minIdx, maxIdx, returnType, size, -1);
  }

  /**
   * A -1 id leaves that bound's expression null, and hasMinExp or hasMaxExp then reports the bound
   * as absent.
   */
  public Boundary ( Task task, int minIdx, int maxIdx, StorageAttribute returnType, int size,
                    int cacheTableId)
  {
    _retType = returnType;
    _size = size;
    _cacheTableFldId = cacheTableId;

    if (minIdx != -1)
    {
      _min = task.getExpById(minIdx);
    }

    if (maxIdx != -1)
    {
      _max = task.getExpById(maxIdx);
    }
  }


  public boolean hasMinExp()
  {
    return (_min != null);
  }

  public boolean hasMaxExp()
  {
    return (_max != null);
  }

  protected StorageAttribute getExpType()
  {
    return _retType;
  }

  protected int getCacheTableFldId()
  {
      return _cacheTableFldId;
  }

  /**
   * Evaluates the min and max expressions; alpha and unicode values may be padded
   * with the lowest / highest characters
   */
  public void compute(boolean padValueWithMinMaxCharacters)
  {
    try
    {
      // With defaultIsNull true, the max is null exactly when its evaluation returns null,
      // matching how the min is treated.
      boolean defaultIsNull = true;
      
      if (hasMinExp())
      {
        // Only the min value is trimmed; the max value is stored as evaluated.
        String minVal = _min.evaluate(getExpType(), _size);
        if (minVal != null)
            minVal = minVal.trim();
        _minExpVal = new GuiExpressionEvaluator.ExpVal(getExpType(), minVal == null, minVal);
        // This runs after _minExpVal is assigned because wildCharExist reads the min string.
        maxEqualsMin = isMaxEqualsMin();

        if (!_minExpVal.getIsNull() && 
            (_minExpVal.getAttr() == StorageAttribute.ALPHA || _minExpVal.getAttr() == StorageAttribute.UNICODE))
        {
          if (padValueWithMinMaxCharacters)
          {
            // The min is padded to _size with char 0; a padded min no longer counts as equal to
            // the max, so the flag is cleared.
            _minExpVal.setStrVal(DisplayConvertor.stringValueToMgValue(_minExpVal.getStrVal(), _minExpVal.getAttr(),
                                                                     (char)0, _size).toString());
            maxEqualsMin = false;
          }

          // The min uses char 0 as the replacement character, while the max below uses 0xffff,
          // keeping each bound at its own end of the character range.
          _minExpVal.setStrVal(com.torrazo.util.StrUtil.searchAndReplaceWildChars(_minExpVal.getStrVal(), _size, (char)0));
        }
        discardMin = _min.discardCndRangeResult();
      }

      if (hasMaxExp())
      {
        String maxVal = _max.evaluate(getExpType(), _size);
        _maxExpVal = new GuiExpressionEvaluator.ExpVal(getExpType(), maxVal != null ? false : defaultIsNull, maxVal);

        if (!_maxExpVal.getIsNull() && 
            (_maxExpVal.getAttr() == StorageAttribute.ALPHA || _maxExpVal.getAttr() == StorageAttribute.UNICODE))
        {
          if (padValueWithMinMaxCharacters)
          {
            _maxExpVal.setStrVal(DisplayConvertor.stringValueToMgValue(_maxExpVal.getStrVal(), _maxExpVal.getAttr(), 
                                                                     (char)0xffff, _size).toString());
          }

          _maxExpVal.setStrVal(StrUtil.searchAndReplaceWildChars(_maxExpVal.getStrVal(), _size, (char)0xffff));
        }
        discardMax = _max.discardCndRangeResult();
      }
    }
    catch (Exception e )
    {
    	// On any failure, a bound whose expression exists but whose value was never set gets a
    	// null ExpVal, so checkRange never sees a missing value for an existing expression; a
    	// bound already computed is kept.
    	e.printStackTrace();
      try
      {
        if (hasMinExp() && _minExpVal == null)
          _minExpVal = new GuiExpressionEvaluator.ExpVal(getExpType(), true, null);
        if (hasMaxExp() && _maxExpVal == null)
          _maxExpVal = new GuiExpressionEvaluator.ExpVal(getExpType(), true, null);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * A null value passes when either existing bound is null. Otherwise each bound fails the value
   * when it is below the min or above the max, when the comparison throws, or when exactly one
   * side is null. For bounds 10 and 20, 5 fails at the min and the max is skipped, 15 passes, and
   * a null value fails.
   */
  public boolean checkRange( String val, boolean isNull) throws Exception
  {
    boolean res = true;
    GuiExpressionEvaluator.ExpVal cmpVal = new GuiExpressionEvaluator.ExpVal(getExpType(), isNull, val);

    if (cmpVal.getIsNull() && ((hasMinExp() && _minExpVal.getIsNull()) || (hasMaxExp() && _maxExpVal.getIsNull())))
    {
      res = true;
    }
    else
    {
      if (hasMinExp())
      {
        if (!_minExpVal.getIsNull() && !cmpVal.getIsNull())
        {
          try
          {
            if (ExpressionEvaluator.val_cmp_any(cmpVal, _minExpVal, true) < 0)
            {
              res = false;
            }
          }
          catch (Exception e)
          {
            // If an exception accurs, it is not presentable value
            res = false;
          }
        }
        else if (cmpVal.getIsNull() != _minExpVal.getIsNull())
        {
          // If one of the is NULL and the other is not , the values cannot be presentable values
          res = false;
        }
      }

      // The max is checked only if the min check passed.
      if (hasMaxExp() && res)
      {
        if (!_maxExpVal.getIsNull() && !cmpVal.getIsNull())
        {
          try
          {
            if (ExpressionEvaluator.val_cmp_any(cmpVal, _maxExpVal, true) > 0)
            {
              res = false;
            }
          }
          catch (Exception e)
          {
            // if an exception accurs return false
            return false;
          }
        }
        else if (cmpVal.getIsNull() != _maxExpVal.getIsNull())
        {
          // If one of the is NULL and the other is not , the values cannot be presentable values
          res = false;
        }
      }
    }

    return res;
  }

  /// <summary>
  /// Is max equals min
  /// </summary>
  /// <returns></returns>
  public boolean isMaxEqualsMin()
  {
          
          // True only when both bounds exist and use the same expression id; for alpha and unicode
          // types the min must also not end with '*' or '?'.
          boolean result = false;
          if (hasMaxExp() && hasMinExp())
          {
              if (_min.getId() == _max.getId())
              {
                  if (_retType != StorageAttribute.ALPHA && 
                      _retType != StorageAttribute.UNICODE)
                  {
                      result = true;
                  }
                  else
                  {
                      if (wildCharExist())
                      {
                          result = false;
                      }
                      else
                      {
                          result = true;
                      }
                  }
              }
          }

          return result;
  }
  
  /// <summary>
  /// Checks whether the min value ends with a wildcard character
  /// </summary>
  /// <returns></returns>
  private boolean wildCharExist()
  {
      // Only the end of the min string is checked; a null min gives false.
      String[] wildChars = {"*", "?"};

      boolean result = false;
      if (!_minExpVal.getIsNull())
      {
          String stringValue = _minExpVal.getStrVal();
          for (String item : wildChars)
          {
              if (stringValue.endsWith(item))
              {
                  return true;
              }
          }
      }

      return result;
  }

  public boolean getDiscardMin() {
    return discardMin;
  }

  public boolean getDiscardMax() {
    return discardMax;
  }

  @Override
  public String toString() {
    return String.format("{Boundary: %s-%s, %s, %d}", _min, _max, _retType, _size);
  }
}
