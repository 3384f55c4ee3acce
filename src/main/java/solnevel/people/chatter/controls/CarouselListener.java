package solnevel.people.chatter.controls;

/**
 * Receives taps on the items of a {@link Carousel}.
 */
public interface CarouselListener {

	void onItemClick(int position);
}
