/*
 * Pairs a class with an integer id so the pair can be used as a hash key; equals compares the
 * class by reference and the id by value.
 */
package com.torrazo.richclient.util;

/// <summary>
/// Identifies an object by its type and id
/// </summary>
public class RecomputeId
{
    private final static int SEED = 23;
    private final static int PRIME_NUMBER = 37;
    private Class objectType;
    private int objectId;

    public RecomputeId(Class type, int objectId)
    {
        objectType = type;
        this.objectId = objectId;
    }

    @Override
    public int hashCode()
    {
        int result = SEED;
        // Integer's hash is the id itself, so id 5 gives (23*37 + 5)*37 = 31672 before the class
        // hash is added.
        result = (result * PRIME_NUMBER) + Integer.valueOf(objectId).hashCode();
        result = (result * PRIME_NUMBER) + objectType.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {

        RecomputeId other = obj instanceof RecomputeId ? (RecomputeId) obj : null;
        boolean res = other !=  null && other.objectType == objectType && objectId == other.objectId;
        return res;
    }

    @Override
    public String toString()
    {
        return "{" + objectType + "," + objectId + "}";
    }
}
