/*
 * Click listener that captures one story image's holder, image, adapter and position at
 * construction and forwards them unchanged to the static StoryDetailsPagerAdapter.onImageClick on
 * each click. The clicked View is ignored, so position is the one fixed at creation, not looked up
 * at click time.
 */
package story.ui;

import android.view.View;

import com.cj.business.story.details.StoryDetailsPagerAdapter;
import com.cj.common.model.jigsaw.CJStoryImage;

final public class StoryImageClickListener implements android.view.View.OnClickListener {

    final public CJStoryImage image;
    final public StoryDetailsPagerAdapter.StoryImageHolder holder;

    final public StoryDetailsPagerAdapter adapter;
    final public int position;

    public StoryImageClickListener(StoryDetailsPagerAdapter.StoryImageHolder holder, CJStoryImage image,
                                  StoryDetailsPagerAdapter adapter, int position){
        this.image = image;
        this.holder = holder;

        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        StoryDetailsPagerAdapter.onImageClick(holder, image, adapter, position);
    }

}
