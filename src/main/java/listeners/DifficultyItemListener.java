/*
 * Relays a discrete scroll view's current-item change to the difficulty fragment's onIndexChanged,
 * passing along the image and text views held since construction together with the new adapter
 * position.
 */
package listeners;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cj.business.game.difficulty.DifficultyFragment;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public final class DifficultyItemListener implements DiscreteScrollView.OnItemChangedListener
{
   public final DifficultyFragment fragment;
   public final ImageView imageView;
   public final TextView textView;
   public DifficultyItemListener(DifficultyFragment fragment, ImageView imageView, TextView textView) {
      this.fragment = fragment;
      this.imageView = imageView;
      this.textView = textView;
   }
   @Override
   public final void onCurrentItemChanged(RecyclerView.ViewHolder holder, int position) {
   	   // The view holder is ignored, so only the position tells the fragment which item is now
   	   // current.
   	   fragment.onIndexChanged(imageView, textView, position);
   }
}
