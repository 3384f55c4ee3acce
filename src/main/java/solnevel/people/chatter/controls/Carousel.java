package solnevel.people.chatter.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row that shows one picture for each drawable of its
 * android:entries array; a tap on item i is passed on to the CarouselListener.
 */
public class Carousel extends HorizontalScrollView implements View.OnClickListener {

	private final LinearLayout items;
	private CarouselListener listener;

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new LinearLayout(context);
		addView(items);
		int entries = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0);
		if (entries != 0) {
			TypedArray images = getResources().obtainTypedArray(entries);
			for (int i = 0; i < images.length(); i++) {
				ImageView image = new ImageView(context);
				image.setImageDrawable(images.getDrawable(i));
				image.setOnClickListener(this);
				items.addView(image);
			}
			images.recycle();
		}
	}

	public final void setCarouselListener(CarouselListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View item) {
		if (listener != null) {
			listener.onItemClick(items.indexOfChild(item));
		}
	}
}
