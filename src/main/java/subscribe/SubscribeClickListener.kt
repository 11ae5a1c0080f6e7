/*
 * Handles a click on the subscription screen: action 0 finishes the fragment's activity, and any
 * other value forwards the fragment to SubscriptFragment.onWeekItemClick.
 */
package subscribe

import android.view.View
import com.cj.business.shop.SubscriptFragment

class SubscribeClickListener(
    val fragment: SubscriptFragment,
    val action: Int  // 0: close, others: SubscriptFragment.onWeekItemClick
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                fragment.requireActivity().finish()
            }
            else -> SubscriptFragment.onWeekItemClick(fragment)
        }
    }
}
