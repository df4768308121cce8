package unnamed;

/** The type of PlayerActivity.adapter, which nothing sets or reads. */
public final class PlayerAdapter {
}
