/*
 * Shows counters as rows with a single radio-style choice, which is held in the adapter's selected
 * field. bind fills each row and sets its click handlers. Clicking an unchecked row stores its
 * counter and calls notifyDataSetChanged, so every visible row is rebound and the old choice
 * unchecks.
 */
package app.counter.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldefen.d.counter_flutter.Counter
import com.weldefen.d.counter_flutter.R

class CounterAdapter(
    val counters: List<Counter>,
    private var selected: Counter?
) : RecyclerView.Adapter<CounterAdapter.CounterViewHolder>() {

    override fun getItemCount(): Int = counters.size

    fun getSelectedCounter(): Counter? = selected

    override fun onBindViewHolder(holder: CounterViewHolder, position: Int) {
        // A row shows as checked when its counter equals selected, so equality decides the
        // highlighted row.
        counters[position].also { counter ->
            holder.bind(counter, counter == selected)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CounterViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.list_item_counter, parent, false)
            .let(::CounterViewHolder)

    inner class CounterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val radioButton = itemView.findViewById<RadioButton>(R.id.radio_button)
        private val titleView = itemView.findViewById<TextView>(R.id.title_textview)
        private val subtitleView = itemView.findViewById<TextView>(R.id.subtitle_textview)
        private val cardView = itemView.findViewById<View>(R.id.card_view)

        init {
            // A new holder is first filled with the selected counter, if any, and onBindViewHolder
            // then rebinds it to its own position.
            selected?.let {
                bind(it, true)
            }
        }

        fun bind(counter: Counter, checked: Boolean) {
            titleView.text = counter.title
            subtitleView.text = counter.value.toString()
            radioButton.isChecked = checked

            cardView.setOnClickListener { select(checked, counter) }
            radioButton.setOnClickListener { select(checked, counter) }
        }

        private fun select(checked: Boolean, counter: Counter) {
            // checked is the value captured at bind time, so clicking the row that is already
            // checked does nothing.
            if (!checked) {
                selected = counter
                notifyDataSetChanged()
            }
        }
    }
}
