/*
 * Builds a Swing panel with a header of three icons, a fixed 300x240 book area, an HTML pane, a
 * list, a title row and a footer with a thumbnail and description. The book area holds a
 * GraphCanvas and two PageView buttons whose Localizer models are loaded from baseUrl, with
 * handler as the listener of all of them. navigate shows a page directly or splices its URL into
 * the template text read into content, and updateState, selectStep and refreshPanel keep state,
 * the bottom button's item and the scroll panel in step. The constructor must finish before start,
 * which main calls once the frame is visible.
 */
package galsazo;

import app.core.CachedItem;
import app.core.GraphCanvas;
import app.core.ItemListModel;
import app.core.LoadedImage;
import app.core.Localizer;
import app.core.PageView;
import app.core.TextUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.html.HTMLEditorKit;

public class EutelPanel extends JPanel
{
  /**
   * Built with this panel and shared as the listener of every Localizer model, of listModel and of
   * the canvas, so one object receives all their events.
   */
  private PanelEventHandler handler = new PanelEventHandler(this, null);

  LoadedImage rowImage;
  LoadedImage scrollerImage;

  /**
   * The same RGB is also written as literals on bookPanel, the list, the viewports and the HTML
   * pane, so changing this field alone leaves those unchanged.
   */
  Color background = new Color(56, 105, 165);
  Color accentColor = new Color(0, 74, 140);
  Color whiteColor = new Color(255, 255, 255);
  Color highlightColor = new Color(165, 255, 255);
  Font font = new Font(decodeString(""), Font.BOLD, 10);
  GraphCanvas bookView = null;
  PageView topButton = null;
  PageView bottomButton = null;
  /**
   * Stays null until the constructor creates it after loadContent, which is why refreshPanel
   * checks for null first.
   */
  Model scrollPanel = null;
  int count = 0;

  DownloadTask selection = null;
  HashMap cache = new HashMap<Object, Object>();
  /**
   * The string form of the last URL that navigate showed, compared on the next call to skip
   * reloading the same page.
   */
  String currentUrl = "";
  /**
   * Holds the template text read in the constructor, which navigate copies and splices a page URL
   * into.
   */
  String content = "";
  /**
   * Created as a daemon timer, so its pending ResizeTask does not keep the JVM alive after the
   * frame closes.
   */
  Timer timer = new Timer(true);
  /**
   * Holds one of the DownloadTask modes: updateState writes it and selectStep and refreshPanel
   * read it.
   */
  int state;
  /**
   * The list's getValueIsAdjusting value from the previous selection event, which lets
   * onListSelectionChanged act only once per gesture.
   */
  boolean adjusting = false;
  ItemListModel listModel = new ItemListModel(handler, null);
  JPanel mainPanel = new JPanel();
  JPanel bookPanel = new JPanel();
  JPanel headerPanel = new JPanel();
  JPanel footerPanel = new JPanel();
  JLabel titleLabel = new JLabel();
  JPanel titlePanel = new JPanel();
  JLabel subtitleLabel = new JLabel();
  JEditorPane htmlPane = new JEditorPane();
  JScrollPane htmlScroll = new JScrollPane();
  JList list = new JList<>();
  JScrollPane listScroll = new JScrollPane();
  GridBagLayout gridLayout = new GridBagLayout();
  GridBagLayout titleGridLayout = new GridBagLayout();
  JLabel iconLabelLeft = new JLabel();
  JLabel iconLabelMiddle = new JLabel();
  JLabel iconLabelRight = new JLabel();
  BorderLayout borderLayout = new BorderLayout();
  Border outerBorder;
  Border bevelBorder;
  GridBagLayout footerGridLayout = new GridBagLayout();
  JLabel thumbLabel = new JLabel();
  JTextArea descriptionArea = new JTextArea();
  Border emptyBorder;
  Border lineBorder;
  Border lineBorderAlt;
  Border blankBorder;
  Border thickBorder;
  /**
   * With flag false, this loads a Localizer from url and returns false if that fails, leaving
   * baseUrl and the canvas unchanged. On success it keeps url as baseUrl, gives the model to
   * bookView and records its item count. If the buttons exist, it then builds fresh models for
   * both of them from paths resolved against the new baseUrl and renders the first top item.
   */
  public boolean loadContent(URL url) {
		boolean skip = EutelPanel.flag;
		Localizer library = new Localizer();
		Localizer secondary = library;
		if (!skip) {
			if (!secondary.loadFrom(url)) {
				return false;
			}

			baseUrl = url;
			secondary = library;
		}

		if (!skip) {
			secondary.setListener(this.handler);
			bookView.setGraph(library);
			count = library.getItems().length;

			// The constructor calls this before creating the buttons, so returning here keeps that
			// first call from touching null buttons.
			if (topButton == null) {
				return true;
			}
			secondary = new Localizer();
		}

		Localizer topLib = secondary;
		Localizer bottomLib = new Localizer();
		topLib.loadFrom(TextUtil.resolveUrl(baseUrl,
				decodeString("")));
		bottomLib.loadFrom(TextUtil.resolveUrl(baseUrl,
				decodeString("")));
		topLib.setListener(handler);
		bottomLib.setListener(handler);
		// The top model needs at least one item, because an empty item array makes index 0 throw.
		topLib.select(topLib.getItems()[0]);
		topButton.setModel(topLib);
		bottomButton.setModel(bottomLib);

		// Renders the item just selected, so the button shows the reloaded model at once.
		handler.renderItem(topButton, topButton.getModel().getCurrent());
		return true;
	}
  private String language = "";
  public String getLanguage() { return language; }


  /**
   * Puts a fixed resource image back on the thumbnail and shows the canvas graph's secondary
   * string, the same footer state that start sets; other classes reach it through refreshFrom.
   */
  private void refreshView() {
		thumbLabel.setIcon(new ImageIcon(TextUtil.resolveUrl(resourceUrl,
				decodeString(""))));
		descriptionArea.setText(bookView.getGraph().getSecondaryString());
	}

  /**
   * Root against which every Localizer path is resolved; only a successful loadContent replaces
   * it.
   */
  URL baseUrl = null;
  /**
   * Root against which the images, the template and the fallback page are resolved.
   */
  URL resourceUrl = null;
  /**
   * The order of steps matters: components are laid out first, the canvas is created before
   * loadContent gives it a graph, and the button models are set after that. The top button's item
   * whose name equals language is then selected.
   */
  public EutelPanel(URL url, URL url2, String language) {
		boolean skip = EutelPanel.flag;
		baseUrl = url;
		resourceUrl = url2;
		this.language = language;
		try {
			// A failure while building the layout is only printed, and construction goes on with
			// whatever parts were set up.
			initComponents();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}

		ThemeLoader.loadTheme(this);
		rowImage = new LoadedImage(TextUtil.resolveUrl(resourceUrl,
				decodeString("")));
		scrollerImage = new LoadedImage(TextUtil.resolveUrl(
				resourceUrl, decodeString("")));

		setBackground(background);
		list.setCellRenderer(new TitleDetailRenderer(this));

		listScroll.getViewport().setView(list);
		htmlScroll.getViewport().setView(htmlPane);

		iconLabelLeft.setIcon(new ImageIcon(TextUtil.resolveUrl(resourceUrl,
				decodeString(""))));
		iconLabelMiddle.setIcon(new ImageIcon(TextUtil.resolveUrl(resourceUrl,
				decodeString(""))));
		iconLabelRight.setIcon(new ImageIcon(TextUtil.resolveUrl(resourceUrl,
				decodeString(""))));

		// Reads the template in chunks and appends each one to content until read returns 0 or -1,
		// then closes the stream.
		try (BufferedInputStream stream = (BufferedInputStream) TextUtil.resolveUrl(
					resourceUrl, decodeString("")).getContent()) {

			while (true) {
				int available;
				// A buffer of at least one byte matters: with available() at 0, a zero-length read
				// would return 0 and end the loop before the end of the stream.
				byte[] buffer = new byte[Math.max(stream.available(), 1)];
				if ((available = stream.read(buffer, 0, buffer.length)) > 0) {
					content = content.concat(new String(buffer, 0, available));
					if (skip)
						break;
					if (!skip)
						continue;
					Localizer.skipFlag = !Localizer.skipFlag;
				}

				stream.close();
				break;
			}
		} catch (IOException ex) {
			content = decodeString("");
		}

		htmlPane.addHyperlinkListener(new HyperlinkHandler(this));

		list.setModel(listModel);

		list.setBackground(new Color(56, 105, 165));
		// Has to exist before the next line, because loadContent calls bookView.setGraph.
		bookView = new GraphCanvas(240, 240, handler);
		loadContent(baseUrl);
		bookView.setSplitRatio(0.3D);
		bookView.setTopPad(-20);
		bookView.setBottomPad(0);
		bookView.setShowSelection(true);
		bookView.setTextColor(Color.white.getRGB());
		bookView.setFontFamily(decodeString(""));
		bookView.setFontSize(14);
		bookView.setFontStyle(Font.PLAIN);
		bookView.setSidePad(-10);
		bookView.setFlatten(false);
		bookView.setBackShade(0.3D);
		bookView.setFrontShade(1.0D);
		bookView.setShadeTolerance(0.05D);
		bookView.setShowLabels(false);
		bookView.setHoverZoom(true);
		bookView.setHoverZoomStep(0.2D);
		bookView.setSpinSpeed(0.0D);
		bookView.setEdgesVisible(false);
		bookView.setDragEnabled(true);
		// bookPanel has no layout manager, so positions are absolute: the 240x240 canvas sits at x
		// 60, and a 60-pixel column to its left holds the top button at y 0, the bottom button at
		// y 60 and the scroll panel at y 120.
		bookView.setLocation(60, 0);

		bookPanel.add(bookView);
		scrollPanel = new Model(this);
		scrollPanel.setSize(new Dimension(60, 119));
		scrollPanel.setLocation(0, 120);
		// Stays hidden until refreshPanel finds the state is MODE_TARGET.
		scrollPanel.setVisible(false);

		bookPanel.add(scrollPanel);
		topButton = new PageView(60, 59, 60, 39, 0, TextUtil.resolveUrl(
				resourceUrl, decodeString("")), TextUtil.resolveUrl(
				resourceUrl, decodeString("")));

		Localizer topLib = new Localizer();
		topLib.loadFrom(TextUtil.resolveUrl(baseUrl, decodeString("")));
		topLib.setListener(handler);

		topButton.setBackground(Color.white);
		topButton.setForeground(accentColor);
		topButton.setLocation(0, 0);

		bookPanel.add(topButton);
		bottomButton = new PageView(60, 59, 60, 19, 19, TextUtil.resolveUrl(
				resourceUrl, decodeString("")), TextUtil.resolveUrl(
				resourceUrl, decodeString("")));

		Localizer bottomLib = new Localizer();
		bottomLib.loadFrom(TextUtil.resolveUrl(baseUrl, decodeString("")));
		bottomLib.setListener(handler);

		bottomButton.setBackground(Color.white);
		bottomButton.setForeground(accentColor);
		bottomButton.setModel(bottomLib);
		bottomButton.setLocation(0, 60);

		bookPanel.add(bottomButton);
		// Names are compared exactly and the first match wins; if no name matches, nothing is
		// selected or rendered.
		topButton.setModel(topLib);

		CachedItem[] items = topLib.getItems();

		// Select the item matching the requested language
		for (int i = 0; i < items.length; i++) {
			if (skip)
				return;
			if (items[i].getName().equals(language)) {
				topLib.select(items[i]);
				handler.renderItem(topButton, items[i]);
				if (!skip) {
					break;
				}

			}

		}

		// Runs again once the canvas, the scroll panel and both buttons are in bookPanel; the
		// first call came before they existed.
		ThemeLoader.loadTheme(this);
	}
  
  /**
   * Creates the borders and the static layout. In mainPanel's grid the header spans row 0 and the
   * book panel fills column 1 of rows 1 and 2. The footer is in row 1, the HTML pane takes all
   * spare width, and the list in row 4 takes all spare height.
   */
  private void initComponents() throws Exception
  {
    // The borders are built before any component uses them, and bevelBorder is set on the header
    // further down.
    outerBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 178)), BorderFactory.createEmptyBorder(2, 2, 2, 2));bevelBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, new Color(56, 105, 165), Color.white, new Color(56, 105, 165));emptyBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);lineBorder = BorderFactory.createLineBorder(Color.white, 1);lineBorderAlt = BorderFactory.createLineBorder(Color.white, 1);blankBorder = BorderFactory.createEmptyBorder();thickBorder = BorderFactory.createLineBorder(Color.white, 2);setBackground(background);
    
    setForeground(Color.white);
    setLayout(new BorderLayout());
    mainPanel.setLayout(gridLayout);
    bookPanel.setBackground(new Color(56, 105, 165));
    bookPanel.setMaximumSize(new Dimension(300, 240));
    bookPanel.setMinimumSize(new Dimension(300, 240));
    bookPanel.setPreferredSize(new Dimension(300, 240));
    // A null layout means children keep the locations and sizes the constructor gives them.
    bookPanel.setLayout(null);
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setOpaque(true);
    titleLabel.setPreferredSize(new Dimension(100, 20));
    titleLabel.setDoubleBuffered(true);
    titleLabel.setMaximumSize(new Dimension(100, 20));
    titleLabel.setMinimumSize(new Dimension(100, 20));
    titleLabel.setForeground(Color.white);
    titleLabel.setBorder(BorderFactory.createLineBorder(Color.white, 2));
    titleLabel.setFont(new Font(decodeString(""), Font.BOLD, 12));
    titleLabel.setBackground(new Color(0, 74, 140));
    titlePanel.setBackground(new Color(56, 105, 165));
    titlePanel.setForeground(Color.white);
    titlePanel.setMaximumSize(new Dimension(300, 20));
    titlePanel.setMinimumSize(new Dimension(300, 20));
    titlePanel.setPreferredSize(new Dimension(300, 20));
    titlePanel.setLayout(titleGridLayout);
    subtitleLabel.setBackground(Color.white);
    subtitleLabel.setFont(new Font(decodeString(""), Font.BOLD, 12));
    subtitleLabel.setForeground(new Color(0, 74, 140));
    subtitleLabel.setBorder(BorderFactory.createLineBorder(Color.white, 2));
    subtitleLabel.setDoubleBuffered(true);
    subtitleLabel.setMaximumSize(new Dimension(200, 20));
    subtitleLabel.setMinimumSize(new Dimension(200, 20));
    subtitleLabel.setOpaque(true);
    subtitleLabel.setPreferredSize(new Dimension(200, 20));
    subtitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    htmlPane.setEditable(false);
    htmlPane.setMargin(new Insets(0, 0, 0, 0));
    htmlPane.setBackground(new Color(56, 105, 165));
    htmlPane.setBorder(null);
    htmlPane.setMaximumSize(new Dimension(0, 0));
    htmlPane.setMinimumSize(new Dimension(0, 0));
    htmlPane.setText(decodeString(""));
    htmlPane.setEditorKit(new HTMLEditorKit());
    htmlScroll.getViewport().setBackground(background);
    htmlScroll.setBorder(null);
    htmlScroll.setMinimumSize(new Dimension(0, 0));
    htmlScroll.setPreferredSize(new Dimension(0, 0));
    list.setMaximumSize(new Dimension(300, 1000));
    list.setMinimumSize(new Dimension(300, 20));
    list.setFixedCellHeight(50);
    list.setFixedCellWidth(0);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setVisibleRowCount(1);
    list.addListSelectionListener(new SelectionForwarder(this));
    listScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    listScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    listScroll.getViewport().setBackground(new Color(56, 105, 165));
    listScroll.setBorder(null);
    listScroll.setMinimumSize(new Dimension(0, 0));
    // A 3x3 preferred size leaves the list's height almost wholly to the weighty of 1 it gets in
    // the grid.
    listScroll.setPreferredSize(new Dimension(3, 3));
    mainPanel.setBackground(new Color(56, 105, 165));
    mainPanel.setForeground(Color.white);
    mainPanel.setBorder(null);
    headerPanel.setBackground(Color.white);
    headerPanel.setMaximumSize(new Dimension(32767, 100));
    headerPanel.setMinimumSize(new Dimension(10, 50));
    headerPanel.setPreferredSize(new Dimension(10, 50));
    headerPanel.setLayout(borderLayout);
    headerPanel.setBackground(Color.white);
    headerPanel.setBorder(bevelBorder);
    iconLabelLeft.setHorizontalAlignment(SwingConstants.CENTER);
    iconLabelMiddle.setHorizontalAlignment(SwingConstants.CENTER);
    iconLabelRight.setHorizontalAlignment(SwingConstants.CENTER);
    footerPanel.setBackground(Color.white);
    footerPanel.setMaximumSize(new Dimension(32767, 60));
    footerPanel.setMinimumSize(new Dimension(10, 60));
    footerPanel.setPreferredSize(new Dimension(10, 60));
    footerPanel.setLayout(footerGridLayout);
    thumbLabel.setHorizontalAlignment(SwingConstants.CENTER);
    thumbLabel.setPreferredSize(new Dimension(60, 60));
    thumbLabel.setDisplayedMnemonic('0');
    thumbLabel.setMinimumSize(new Dimension(60, 60));
    thumbLabel.setOpaque(true);
    thumbLabel.setMaximumSize(new Dimension(60, 60));
    thumbLabel.setForeground(Color.white);
    thumbLabel.setBorder(BorderFactory.createLineBorder(Color.white, 2));
    thumbLabel.setDoubleBuffered(true);
    thumbLabel.setFont(new Font(decodeString(""), Font.BOLD, 12));
    thumbLabel.setBackground(new Color(0, 74, 140));
    descriptionArea.setFont(new Font(decodeString(""), Font.BOLD, 15));
    descriptionArea.setForeground(new Color(0, 74, 140));
    descriptionArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.white, 2), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    descriptionArea.setEditable(false);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    add(mainPanel, decodeString(""));
    mainPanel.add(bookPanel, new GridBagConstraints(1, 1, 1, 2, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    titlePanel.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    titlePanel.add(subtitleLabel, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(headerPanel, new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 4), 0, 0));
    headerPanel.add(iconLabelRight, decodeString(""));
    headerPanel.add(iconLabelMiddle, decodeString(""));
    headerPanel.add(iconLabelLeft, decodeString(""));
    // A weightx of 1 here gives this pane every pixel of extra width when the panel is resized.
    mainPanel.add(htmlScroll, new GridBagConstraints(2, 2, 1, 3, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    // A weighty of 1 gives the list scroll pane every pixel of extra height.
    mainPanel.add(listScroll, new GridBagConstraints(0, 4, 2, 1, 0.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    mainPanel.add(titlePanel, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    footerPanel.add(thumbLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    footerPanel.add(descriptionArea, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(footerPanel, new GridBagConstraints(2, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 4), 0, 0));
  }
  
  /**
   * With flag false and a page already loaded, a URL equal to currentUrl returns at once.
   * Otherwise pages whose lowercased path lacks the tested suffix load directly with setPage, and
   * matching pages are shown by splicing their URL into the template. After either one, currentUrl
   * is updated and a ResizeTask is scheduled for 2000 ms later. On an IOException the fallback
   * page from resourceUrl is loaded instead.
   */
  void navigate(URL pageUrl) {
		boolean skip = EutelPanel.flag;

		try {
			URL currentPage = htmlPane.getPage();
			pageLoaded: {
				String html;
				useTemplate: {
					boolean shouldUpdate;
					checkExtension: {
						if (!skip) {
							// A null current page means nothing has been shown yet, so the first
							// call always goes on past the duplicate check.
							if (currentPage != null) {
								shouldUpdate = currentUrl.equals(pageUrl
										.toString());
								if (skip)
									break checkExtension;
								if (shouldUpdate)
									return;
							}
							// The suffix test below then looks at the requested URL, not at the
							// page already shown.
							currentPage = pageUrl;
						}

						// getFile gives the path plus any query, and lowercasing makes the suffix
						// test ignore case.
						html = currentPage.getFile().toLowerCase();
						if (skip)
							break useTemplate;
						shouldUpdate = html
								.endsWith(decodeString(""));
					}

					if (!shouldUpdate) {
						htmlPane.setPage(pageUrl);
						break pageLoaded;
					}
					html = content;
				}

				// Matching pages are shown through the HTML template with the page URL inserted
				int startIdx = html.indexOf(decodeString(""));
				// The template must contain the marker. If it starts at index 10, the text is
				// template[0..10), then the URL, then template from 16 up to its last character,
				// so the 6 marker characters and the final character are dropped.
				String modifiedHtml = html.substring(0, startIdx)
						+ pageUrl.toString()
						+ html.substring(startIdx + 6, html.length() - 1);
				htmlPane.setText(modifiedHtml);
				if (skip)
					htmlPane.setPage(pageUrl);
			}

			// Updated only after the page or the text has been set, so a failed load will not
			// block a retry of the same URL.
			currentUrl = pageUrl.toString();
			timer.schedule(new ResizeTask(this), 2000L);
		} catch (IOException e) {
			System.out.println(e);
			try {
				htmlPane.setPage(TextUtil.resolveUrl(resourceUrl,
						decodeString("")));
			} catch (IOException ex) {
				ex.printStackTrace(System.err);
			}
		}
	}
  /**
   * Read into the local skip at the start of these methods; the behavior described for them is the
   * path taken when it is false.
   */
  public static boolean flag;
  /**
   * Compares the bottom button's current item name against three names in turn, giving MODE_BASE,
   * MODE_TARGET or MODE_ALL for the first match and MODE_NONE when none matches. refreshPanel then
   * shows or hides the scroll panel to suit.
   */
  void updateState()
  {
		boolean skip = EutelPanel.flag;
		CachedItem step = bottomButton.getModel().getCurrent();
		boolean matches = step.getName().equals(
				decodeString(""));

		if (!skip) {
			if (matches) {
				state = DownloadTask.MODE_BASE;

				if (!skip) {
					refreshPanel();
					return;
				}
			}

			matches = step
					.getName()
					.equals(decodeString(""));
		}
		if (!skip) {
			if (matches) {
				state = DownloadTask.MODE_TARGET;

				if (!skip) {
					refreshPanel();
					return;
				}
			}

			matches = step.getName().equals(
					decodeString(""));
		}
		if (matches) {
			state = DownloadTask.MODE_ALL;
			if (skip)
				state = DownloadTask.MODE_NONE;

		} else {
			state = DownloadTask.MODE_NONE;
		}

		refreshPanel();
	}
  
  /**
   * Does the reverse of updateState: MODE_BASE selects bottom item 0, MODE_TARGET item 1, MODE_ALL
   * item 2 and MODE_NONE nothing, then calls refreshPanel. For MODE_TARGET the bottom model
   * therefore needs at least two items, and for MODE_ALL at least three.
   */
  void selectStep()
  {
		boolean skip = EutelPanel.flag;
		Localizer modelRef = bottomButton.getModel();
		int current = state;
		int expected = DownloadTask.MODE_BASE;

		if (!skip) {
			if (current == expected) {
				modelRef.select(modelRef.getItems()[0]);
				if (!skip) {
					refreshPanel();
					return;
				}
			}
			current = state;
			expected = DownloadTask.MODE_TARGET;
		}
		if (!skip) {
			if (current == expected) {
				modelRef.select(modelRef.getItems()[1]);
				if (!skip) {
					refreshPanel();
					return;
				}
			}

			if (skip) {
				refreshPanel();
				return;
			}
			current = state;
			expected = DownloadTask.MODE_ALL;
		}
		if (current == expected) {
			modelRef.select(modelRef.getItems()[2]);
		}

		refreshPanel();
	}

  
  /**
   * Does nothing before the constructor has made the scroll panel. In MODE_TARGET it fills the
   * panel's list from selection's files, selects the current target if there is one and shows the
   * panel; every other mode hides it.
   */
  void refreshPanel()
  {
		boolean skip = EutelPanel.flag;
		if (!skip) {
			if (scrollPanel == null)
				return;
			if (state == DownloadTask.MODE_TARGET) {
				scrollPanel.list.setListData(selection.getFiles());
				File selectedFile = selection.getTarget();

				if (!skip) {
					if (selectedFile != null)
						scrollPanel.list
						.setSelectedValue(
								selectedFile, true);
					scrollPanel.setVisible(true);
					scrollPanel.repaint();
				}
				if (!skip)
					return;
			}

			scrollPanel.setVisible(false);
		}

		scrollPanel.repaint();
	}
  /**
   * Needs the canvas that the constructor creates; it starts the canvas and then fills the footer
   * the same way refreshView does.
   */
  public void start()
  {
    bookView.start();
    thumbLabel.setIcon(new ImageIcon(TextUtil.resolveUrl(resourceUrl, decodeString(""))));
    descriptionArea.setText(bookView.getGraph().getSecondaryString());
  }
  
  /**
   * With flag false, an event reporting that adjusting has ended clears the selection and returns.
   * An event that starts adjusting while the previous one did not shows the selected item: its
   * description, a thumbnail from selection's page and a page built from its lookup value and
   * title. A press with adjusting false before it is handled, the drag events after it are
   * ignored, and the release clears the selection so the next press works again.
   */
  void onListSelectionChanged(ListSelectionEvent event)
  {
		boolean skip = EutelPanel.flag;
		boolean previous = adjusting;
		adjusting = list.getValueIsAdjusting();
		boolean current = adjusting;
		if (!skip) {
			if (!current) {
				list.clearSelection();
				return;
			}
			current = previous;
		}

		if (current) {
			return;
		}

		CachedItem selected = (CachedItem) list
				.getSelectedValue();
		descriptionArea.setText(selected.getDescription());
		thumbLabel.setIcon(new ImageIcon(selection
				.getPage().getResource().getImage()));
		navigate(TextUtil.resolveUrl(
				null,
				decodeString("") + selected.lookup(decodeString(""))
						+ "" + selected.getTitle()));
	}
  
  /**
   * Ignores events while the list is still adjusting and ignores a null selection. Otherwise it
   * starts selection in MODE_TARGET with the chosen file, unless that mode is already running with
   * the same File object, compared by reference.
   */
  void onBookSelected(ListSelectionEvent event)
  {
		boolean skip = EutelPanel.flag;
		Object currentValue = scrollPanel.list;
		if (!skip) {
			if (((JList) currentValue).getValueIsAdjusting())
				return;
			currentValue = scrollPanel.list.getSelectedValue();
		}
		File file = (File) currentValue;
		if (file != null) {
			if (!skip) {
				if (selection.getMode() == DownloadTask.MODE_TARGET) {
					if (!skip) {
						if (selection.getTarget() == file) {
							return;
						}
					}
				}
			}

			selection.start(DownloadTask.MODE_TARGET, file);
		}
	}

  /**
   * Expects args[0] as the base URL, args[1] as the resource URL and args[2] as the language;
   * fewer than three arguments throw an ArrayIndexOutOfBoundsException.
   */
  public static void main(String[] args) throws Exception {
		JFrame frame = new JFrame();
		EutelPanel panel = new EutelPanel(new URL(args[0]), new URL(args[1]), args[2]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
		panel.start();
	}

  /**
   * These static helpers let other classes in the package call the private refreshView, set
   * language and reach handler.
   */
  static void refreshFrom(EutelPanel panel) {
		panel.refreshView();
	}

	static String setLanguage(EutelPanel panel, String lang) {
		panel.language = lang;
		return lang;
	}

	static PanelEventHandler getHandler(EutelPanel panel) {
		return panel.handler;
	}

  /**
   * XORs each character with one of five values picked by its index modulo 5, so the key repeats
   * every five characters and the result has the same length. Applying it twice gives back the
   * input.
   */
  private static String decodeString(String obfuscatedStr) {
		char[] chars = obfuscatedStr.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] = (char) (chars[i] ^ ((i % 5)
					+ 1 == 1 ? 105 : (i % 5) + 1 == 2 ? 10
							: (i % 5) + 1 == 3 ? 8
									: (i % 5) + 1 == 4 ? 27 : 6));
		return new String(chars);
	}
}
