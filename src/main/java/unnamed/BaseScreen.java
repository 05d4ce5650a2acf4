package unnamed;

import com.belterio.btmarketee.BTMarketee;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Base class with the default header shared by most screens.
 */
public abstract class BaseScreen extends ScrollPane {

	protected BTMarketee app;
	protected ScreenManager screen;
	protected IconLabel header;


	protected Container container;

	
	/**
	 * Base constructor
	 * @param container - container to use
	 * @param app 
	 * @param title title set at top
	 */
	public BaseScreen(Container container, BTMarketee app, String title) {
		super(null, 1, true);
		this.app = app;
		this.screen = app.screen;
		this.container = container;
		this.setup(title);
	}
	
	/**
	 * Uses a newly created container.
	 * @param app
	 * @param title title set at top
	 */
	public BaseScreen(BTMarketee app, String title) {
		super(null, 1, true);
		this.app = app;
		this.screen = app.screen;
		this.container = new Container(new BoxLayout(1));
		this.setup(title);
	}

	/**
	 * If the icon image cannot be loaded, no header is added to the container, but the content,
	 * title and app are still set.
	 */
	private void setup(String title) {
		this.screen = app.screen;
		try {
			// The title wraps to the screen's width, so a long one does not widen the screen.
			header = new IconLabel(Image.createImage("/img/icon.png"),
					"String", false, screen.getWidth(), 0);
			header.setBordered(true);
			header.setBackgroundColor(0xFFFFFF);

			header.setLabel(title);
			header.setInteractive(false);

			container.add(header);
		} catch (IOException e) {
			e.printStackTrace();
		}

		setContent(container);
		setTitle("BT Marketee");
		
		setApp(app);
	}
	
	
	/**
	 * A row of the screen's list: its text on the left, selectable, firing the command to the app.
	 */
	protected final CommandItem listItem(String text, MenuCommand command) {
		final CommandItem item = new CommandItem(text, screen.getWidth(), 3);
		item.setSide((byte) 2);
		item.setCommand(command);
		item.setListener(app);
		return item;
	}

	/**
	 * Takes the rows out of the screen's list and forgets them.
	 */
	protected final void removeItems(java.util.Vector items) {
		for (int i = 0; i < items.size(); i++) {
			container.remove((Widget) items.elementAt(i));
		}
		items.removeAllElements();
	}

	/**
	 * Set top text
	 * @param text - just text
	 */
	public final void setText(String text) {
		header.setLabel(text);
	}

}
