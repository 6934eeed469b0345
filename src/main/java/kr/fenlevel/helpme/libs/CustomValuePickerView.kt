/*
 * A vertical RecyclerView that works as a scroll picker over a list of strings. setItems installs
 * an adapter that adds a blank row at each end. Every scroll restyles the visible rows: the row
 * nearest the vertical middle gets a background, the default text color and full size, while the
 * other rows shrink and turn gray. When scrolling stops, that middle row's adapter position is
 * passed to the listener. Because the blank top row is position 0, the first real item arrives as
 * 1.
 */
package kr.fenlevel.helpme.libs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

import kr.fenlevel.helpme.R

class CustomValuePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Called with an adapter position each time scrolling settles, so the blank top row counts as
     * 0.
     */
    private var onValueSelectedListener: ((Int) -> Unit)? = null
    /**
     * Set in setItems after layout from the first child's height; it stays 0 until then, or if no
     * child is attached.
     */
    private var itemHeight = 0

    init {
        // LinearLayoutManager 설정 (세로 방향)
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        setHasFixedSize(true)

        // 좌우 패딩 제거
        setPadding(0, paddingTop, 0, paddingBottom)

        // 스크롤 이벤트 리스너 추가
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == SCROLL_STATE_IDLE) {
                    // 스크롤 종료 시 중앙 아이템 계산
                    val centerPosition = calculateCenterItemPosition()
                    onValueSelectedListener?.invoke(centerPosition)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 아이템 스타일 업데이트
                updateItemStyles()
            }
        })
    }

    /**
     * Takes the attached child whose vertical center is closest to half the view height. For
     * example, with a height of 300 the middle is 150, and children centered at 120 and 170 are 30
     * and 20 away, so the second wins. On a tie the earlier child is kept. With no children
     * attached, it returns 0.
     */
    private fun calculateCenterItemPosition(): Int {
        val centerY = height / 2
        var centerPosition = 0
        var minDistance = Int.MAX_VALUE

        // 각 아이템의 중앙 위치와 화면 중앙 간 거리를 계산하여 가장 가까운 위치 결정
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childCenter = (child.top + child.bottom) / 2
            val distance = abs(childCenter - centerY)
            if (distance < minDistance) {
                minDistance = distance
                centerPosition = getChildAdapterPosition(child)
            }
        }
        return centerPosition
    }

    private fun updateItemStyles() {
        val centerY = height / 2
        // The middle row is worked out once per pass, and each child's adapter position is
        // compared against it.
        val centerPosition = calculateCenterItemPosition()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val position = getChildAdapterPosition(child)
            val container = child?.findViewById<LinearLayout>(R.id.layoutTextBox)
            val itemName = child?.findViewById<TextView>(R.id.textName)

            if (itemName != null) {
                val childCenter = (child.top + child.bottom) / 2
                val distanceFromCenter = abs(centerY - childCenter)

                if (centerPosition == position) {
                    container?.setBackgroundResource(R.drawable.bg_round_btn_base_disabled)
                } else {
                    container?.setBackgroundResource(0)
                }

                // 거리 기반 스케일 조정 (멀어질수록 작게)
                val scaleFactor = maxOf(0.5f, 1f - distanceFromCenter * 0.002f)
                val newSize = 15f * scaleFactor
                itemName.textSize = newSize
                itemName.setTextColor(
                    ContextCompat.getColor(
                        context, if (centerPosition == position) R.color.defaultTextColor else R.color.hintGray
                    )
                )
            }
        }
    }

    /**
     * RecyclerView 데이터 설정 함수
     */
    fun setItems(items: List<String>) {
        // post defers the height read and styling until the new adapter's rows are laid out, so
        // getChildAt(0) has a child to return.
        adapter = ValuePickerAdapter(items)

        // getViewTreeObserver 대신 post를 사용하여 가져오기
        post {
            // 아이템 높이 계산
            itemHeight = getChildAt(0)?.height ?: 0

            // 아이템 스타일 즉시 반영
            updateItemStyles()
        }
    }

    inner class ValuePickerAdapter(private val items: List<String>) :
        RecyclerView.Adapter<ValuePickerAdapter.ValueViewHolder>() {

        /**
         * With the two blank rows, real item i sits at adapter position i + 1, which
         * onBindViewHolder undoes by subtracting one.
         */
        override fun getItemCount(): Int = items.size + 2 // 위아래 빈 아이템 추가

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_safe_ring_name, parent, false)
            return ValueViewHolder(view)
        }

        override fun onBindViewHolder(holder: ValueViewHolder, position: Int) {
            // 패딩에 따른 빈 아이템은 아무 값도 표시하지 않음
            if (position == 0 || position == itemCount - 1) {
                holder.bindEmptyView()
            } else {
                holder.bind(items[position - 1]) // 패딩을 고려하여 실제 데이터 위치 보정
            }
        }

        inner class ValueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val textView: TextView = view.findViewById(R.id.textName)

            fun bind(value: String) {
                textView.text = value
                itemView.setOnClickListener {
                    // adapterPosition includes the blank top row, so position - 1 targets the row
                    // above the tapped one. With SNAP_TO_START, that row lines up at the top,
                    // leaving the tapped row just below it.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        scrollToCenter(position - 1) // 패딩에 따른 위치 보정
                    }
                }
            }

            fun bindEmptyView() {
                textView.text = "" // 빈 텍스트로 표시
            }
        }

        fun scrollToCenter(position: Int) {
            val layoutManager = layoutManager as? LinearLayoutManager ?: return
            val smoothScroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
            smoothScroller.targetPosition = position
            layoutManager.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * 선택된 값 변경 리스너 설정
     */
    fun setOnValueSelectedListener(listener: (Int) -> Unit) {
        onValueSelectedListener = listener
    }
}
