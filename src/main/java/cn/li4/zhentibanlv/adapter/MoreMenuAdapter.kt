/*
 * Shows menu rows in a RecyclerView, each inflated from the layout resource passed to the
 * constructor. Binding shows a local drawable when imageRes is positive, otherwise it loads
 * imageUrl through ImageUtil, and shows the new label only for flagged items. The adapter holds
 * the caller's own list, so addData grows that same list.
 */
package cn.li4.zhentibanlv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.view.ImageUtil

class MoreMenuAdapter(private val mData: MutableList<MoreMenuModel>, private val layoutRes: Int) :
    RecyclerView.Adapter<MoreMenuAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(layoutRes, null, false)
        )
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: MoreMenuModel = mData[position]
        holder.newTv.visibility = if (model.isNew) View.VISIBLE else View.GONE
        holder.itemTv.text = model.text
        // Zero or a negative value counts as no drawable, so a model left at imageRes 0 loads its
        // imageUrl.
        if (model.imageRes > 0) {
            holder.itemIv.setImageResource(model.imageRes)
        } else {
            ImageUtil.loadImage(holder.itemIv.context, model.imageUrl, holder.itemIv, 0)
        }

        // The listener captures this row's model and does nothing when onClick is null.
        holder.itemView.setOnClickListener {
            model.onClick?.invoke(model)
        }
    }


    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemIv: ImageView = view.findViewById(R.id.itemIv)
        val itemTv: TextView = view.findViewById(R.id.itemTv)
        val newTv: TextView = view.findViewById(R.id.newTv)
    }

    fun addData(model: MoreMenuModel) {
        // Inserting at the old size appends; notifying that index redraws only the new row.
        val insertIndex = mData.size
        mData.add(insertIndex, model)
        notifyItemInserted(insertIndex)
    }
}
