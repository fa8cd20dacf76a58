/*
 * Stand-in for recyclerview 1.2.0-alpha03's MergeAdapter (renamed ConcatAdapter in the released
 * 1.2.x that the build uses): the callers' constructor and Config, delegating to ConcatAdapter.
 */
package androidx.recyclerview.widget

/**
 * Forwards counts, view types, holder creation and binding to a ConcatAdapter; unlike
 * MergeAdapter, it reports moves as a full data-set change and forwards no recycle or attach
 * callbacks.
 */
class MergeAdapter(config: Config, vararg adapters: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val concat = ConcatAdapter(config.concat, *adapters)

    init {
        concat.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    override fun getItemCount() = concat.itemCount

    override fun getItemViewType(position: Int) = concat.getItemViewType(position)

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) = concat.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = concat.onBindViewHolder(holder, position)

    class Config(internal val concat: ConcatAdapter.Config) {
        class Builder {
            private val builder = ConcatAdapter.Config.Builder()

            fun setIsolateViewTypes(isolate: Boolean) = apply { builder.setIsolateViewTypes(isolate) }

            fun build() = Config(builder.build())
        }
    }
}
