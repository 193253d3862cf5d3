/*
 * Value object wrapping a list of log requests, with equality, hash code and string form all taken
 * from that list.
 */
package app.core;

import java.util.ArrayList;

public final class BatchedLogRequest extends z7
{
    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList logRequests)
    {
        this.logRequests = logRequests;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof z7)
        {
            ArrayList logRequests = this.logRequests;
            ArrayList logRequests2 = ((BatchedLogRequest) obj).logRequests;
            // Equality is element-by-element list equality, so two batches holding equal requests
            // in the same order compare equal.
            return logRequests.equals(logRequests2);
        } else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        // Equal lists give equal hashes, and XOR with a fixed constant keeps that property.
        return logRequests.hashCode() ^ 0xf4243;
    }

    @Override
    public final String toString()
    {
        return "BatchedLogRequest{logRequests=" + logRequests + "}";
    }
}
