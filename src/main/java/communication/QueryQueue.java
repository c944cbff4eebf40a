/*
 * Orders pending Query objects with WebQueryComparator and keeps at most one per queryCode, with
 * add replacing an older one. It drives Communicator by signalling PULL_FROM_QUEUE when a first
 * query arrives, when the head is removed and more remain, and on unpausing. A paused flag makes
 * peek return null and makes remove() and remove(Object) do nothing, while forse_remove,
 * delete_query, add and clear still change the contents.
 */
package communication;

import communication.querys.Query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.PriorityQueue;

import utils.Utils;

public class QueryQueue extends PriorityQueue<Query> {
    private static final long serialVersionUID = 1L;
    public final String TAG = getClass().getSimpleName();
    private Boolean paused = false;

    public QueryQueue(int capacity) {
        super(capacity, new WebQueryComparator());
        paused = false;
    }

    /**
     * Logs a numbered list of query types and returns PriorityQueue's own text; the numbering
     * follows the iterator, which is not priority order. Any exception yields "".
     */
    public String toString() {
        try {
            String toLogCat = "";
            int counter = 1;

            Iterator<Query> setIterator = iterator();
            Query query;
            while (setIterator.hasNext()) {
                query = setIterator.next();
                if (query != null) {
                    toLogCat += counter + ". " + Query.get_type_by_code(query.queryCode) + "\n";
                    counter++;
                }
            }
            if (toLogCat.length() == 0) {
                toLogCat = "Empty";
            }
            Utils.log(TAG, toLogCat);
            Utils.log(TAG, "------");

            return super.toString();
        } catch (Exception e) {
            Utils.logE(TAG, "super.toString Exception: " + e.getMessage());
            return "";
        }
    }

    @Override
    public boolean add(Query query) {
        // remove identical queries:
        Iterator<Query> setIterator = new ArrayList<Query>(this).iterator();
        Query q;
        while (setIterator.hasNext()) {
            q = setIterator.next();
            if (q != null) {
                if (q.queryCode == query.queryCode) {
                    Utils.log(TAG, "cancel Requests on add new Query - " + query.queryCode);
                    this.forse_remove(q, false);
                }
            }
        }

        boolean toReturn = super.add(query);
        Utils.log(TAG, "add " + Query.get_type_by_code(query.queryCode));
        toString();
        // Only the first element triggers a pull. Adding a Guide query when a Guide query is the
        // only one queued removes it, leaves size 1 and pulls again; adding to a queue holding
        // another code gives size 2 and no pull.
        if (this.size() == 1 && !paused) // we added first element to an empty queue
        {
            Utils.send_msg_to_communicator(TAG, Communicator.CommunicatorHandler.PULL_FROM_QUEUE);
        }
        return toReturn;
    }

    @Override
    public Query remove() {
        Query toReturn = null;
        // While paused nothing is removed and null is returned; otherwise the head is dropped and,
        // if queries remain, a pull is signalled so the next one runs.
        if (!paused) {
            toReturn = super.remove();
            Utils.log(TAG, "remove " + Query.get_type_by_code(toReturn.queryCode));

            toString();
            if (!this.isEmpty()) {
                Utils.send_msg_to_communicator(TAG, Communicator.CommunicatorHandler.PULL_FROM_QUEUE);
            }
        }
        return toReturn;
    }


    @Override
    public boolean remove(Object o) {
        return paused ? false : forse_remove(o, true);
    }

    /**
     * Removes even while paused; send_to_comm false lets callers drop a query without advancing
     * the queue. The catch covers an argument that is not a Query.
     */
    public boolean forse_remove(Object o, Boolean send_to_comm) {
        boolean toReturn = super.remove(o);
        if (toReturn) {
            Utils.log(TAG, "remove " + Query.get_type_by_code(((Query) o).queryCode));
        } else {
            try {
                Utils.log(TAG, "can't remove " + Query.get_type_by_code(((Query) o).queryCode));
            } catch (Exception e) {
                Utils.logE(TAG, "Exception can't remove ");
            }
        }
        toString();
        if (!this.isEmpty()) {
            if (send_to_comm) {
                Utils.send_msg_to_communicator(TAG, Communicator.CommunicatorHandler.PULL_FROM_QUEUE);
            }
        }
        return toReturn;
    }

    public void delete_query(int queryCode) // will remove from priorityQuqe without send_to_comm
    {
        Iterator<Query> setIterator = new ArrayList<Query>(this).iterator();
        Query query;
        while (setIterator.hasNext()) {
            query = setIterator.next();
            if (query != null) {
                if (query.queryCode == queryCode)
                {
                    this.forse_remove(query, false);
                }
            }
        }
    }


    @Override
    public void clear() {
        Utils.log(TAG, "clear");
        toString();
        super.clear();
    }

    public void pause() {
        Utils.logE(TAG, "PAUSE MyPriorityQueue ");
        paused = true;
    }

    public Query peek() {
        if (paused) {
            Utils.logE(TAG, "MyPriorityQueue is PAUSED !");
            return null;
        }
        return super.peek();
    }

    /**
     * Calling this when not paused only logs; otherwise the flag clears and a pull is signalled if
     * anything is waiting.
     */
    public void un_pause() {
        if (!paused) {
            Utils.logE(TAG, "UN_PAUSE MyPriorityQueue ");
            return;
        }
        paused = false;
        Utils.log(TAG, "MyPriorityQueue is UNPAUSED !");
        if (!this.isEmpty()) {
            Utils.send_msg_to_communicator(TAG, Communicator.CommunicatorHandler.PULL_FROM_QUEUE);
        }
    }

}
