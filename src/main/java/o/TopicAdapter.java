/*
 * Lists topics through RowAdapter with the topic name as the only line; no detail is supplied, so
 * the second line stays hidden.
 */
package o;

import android.content.Context;

import java.util.ArrayList;

/** The topics, by name. */
public class TopicAdapter extends RowAdapter<TopicItem> {
    public TopicAdapter(Context context, ArrayList<TopicItem> topics) {
        super(context, topics);
    }

    @Override
    CharSequence text(TopicItem topic) {
        return topic.getName();
    }
}
