/*
 * Shows localized help text as fixed-height pages that the player flips with the left and right
 * keys, animating a panel between flips. start wraps the text into the static pages table and
 * resets state. keyPressed records a direction and sets panelState 2. update counts panelDelay up
 * to 6, applies the turn in state 0, then counts down to idle state 1, while paint draws the page,
 * the "n/total" label, the arrows and the frame from that counter. hide and stop save and restore
 * whether music is enabled. While Main.Paused is set by sizeChanged, keys and updates are ignored
 * and paint shows a message instead. A static builder also turns a "menu" DOM node into a Menu of
 * widgets.
 */
package unnamed;

import cards.war.GameAssets;
import cards.war.Main;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class HelpScreen implements Screen {

  /**
   * Screen made current again when the back game action (-7) arrives.
   */
  private Screen listener;

  /**
   * Static, so every instance shares it; start rebuilds it each time from the current font and
   * screen size.
   */
  private static String pages[][] = null;

  /**
   * pageIndex is the page shown, panelDelay is the animation counter, panelDir is a pending turn
   * of -1, 0 or +1, and pageLabelWidth is the measured width of the "n/total" label.
   */
  private int pageIndex, panelDelay, panelDir, pageLabelWidth;

  /**
   * 0 applies any pending turn and counts panelDelay down, 1 is idle, 2 counts panelDelay up
   * toward 6.
   */
  private byte panelState;

  private HelpScreen() {
  }

  /**
   * Both shared font slots are filled only if empty, and both from the cached "f1" font. If "f1"
   * was never registered, getCached returns null and the slots stay null.
   */
  public HelpScreen(Screen v) {
    this.listener = v;
    if (GameAssets.font == null) {
      GameAssets.font = TextFont.getCached("f1");
    }
    if (GameAssets.smallFont == null) {
      GameAssets.smallFont = TextFont.getCached("f1");
    }
  }

  /**
   * Static record of whether music was enabled when this screen opened or was hidden; stop uses it
   * to decide whether to restart the track.
   */
  private static boolean musicOn = false;

  /**
   * Only when music had been on, re-enables the player and restarts the track by closing the
   * current player and creating a fresh one from "/music.mid". Failures are printed and leave
   * music in whatever state they reached.
   */
  public final void stop() {
    if (musicOn) {
      MusicPlayer.setEnabled(true);
      if (GameAssets.music != null) {
        try {
          GameAssets.music.close();
          GameAssets.music = MusicPlayer.create("/music.mid");
          GameAssets.music.play();
        } catch (final MusicException error) {
          error.printStackTrace();
        } catch (final IOException ioError) {
          ioError.printStackTrace();
        }
      }
    }
  }

  /**
   * Remembers the current enabled state before forcing music off, so a later stop can restore it.
   */
  public final void hide() {
    if (MusicPlayer.isEnabled()) {
      musicOn = true;
    } else {
      musicOn = false;
    }
    MusicPlayer.setEnabled(false);
  }

  /**
   * Keys are mapped through getGameAction first, so only the resulting game action is compared.
   */
  public final void keyPressed(final int key) {
    if (!Main.Paused) {
      switch (GameCanvas.getInstance().getGameAction(key)) {
        case Canvas.LEFT:
          // Left normally means the next page (+1) and right the previous page (-1); Arabic
          // mirrors both. Example: a non-Arabic LEFT on page 0 leaves panelDir 1, and the turn to
          // page 1 is applied later in update, not here.
          this.panelDir = (Localizer.isArabic() ? -1 : 1);
          this.panelState = 2;
          break;
        case Canvas.RIGHT:
          this.panelDir = (Localizer.isArabic() ? 1 : -1);
          this.panelState = 2;
          break;
        case -7:
          GameCanvas.getInstance().setScreen(this.listener);
          break;
      }
    }

  }

  public final long getFrameDelay() {
    return 50;
  }

  public final void start() {
    // Records the music state at entry so stop can restore it even if hide is never called.
    musicOn = MusicPlayer.isEnabled();
    // Page height is the screen minus the top bar, the bottom bar and two text lines. For example,
    // 320 - 40 - 50 - 2*16 = 198, and 198/16 gives 12 lines per page. If this is under one line,
    // maxLength is 0 and the division below throws ArithmeticException.
    final int panelHeight =
        GameCanvas.getScreenHeight() - GameAssets.topBarHeight - GameAssets.bottomBarHeight - 2 * GameAssets.font.getHeight();
    // Lines per page, by integer division.
    int maxLength = panelHeight / GameAssets.font.getHeight();
    String helpText = Localizer.localize("HELP_TEXT");
    // Wrapping width leaves three side margins out of the screen width.
    int labelWidth = GameCanvas.getScreenWidth() - GameAssets.sideMargin * 3;
    Vector lines = TextUtil.wrapText(null, helpText, labelWidth, GameAssets.font);
    // Ceiling division. Example: 25 lines at 12 per page gives 2, and the remainder of 1 adds a
    // third page. With no lines, pagesCount stays 0.
    int pagesCount = lines.size() / maxLength;
    if (lines.size() % maxLength != 0)
      pagesCount++;
    pages = new String[pagesCount][maxLength];
    for (int i = 0; i < lines.size(); i++) {
      // Line i goes to row i / maxLength, column i % maxLength. Example: i = 13 with 12 per page
      // lands in pages[1][1]. Unused slots on the last page stay null.
      pages[i / maxLength][i % maxLength] = (String) lines.elementAt(i);
    }
    // Width of the "n/total" label for the first page, where start reopens, used to place the page
    // arrows on either side of it. update recomputes it after every page turn.
    this.pageLabelWidth = GameAssets.font.stringWidth(1 + "/" + pages.length);

    // Arrow images are loaded once into shared slots. Any failure is swallowed, so a slot that
    // failed to load stays null.
    try {
      if (GameAssets.leftArrowImage == null) {
        GameAssets.leftArrowImage = GameImage.loadImage("/left.png");
      }
      if (GameAssets.rightArrowImage == null) {
        GameAssets.rightArrowImage = GameImage.loadImage("/right.png");
      }
      if (GameAssets.downArrowImage == null) {
        GameAssets.downArrowImage = GameImage.loadImage("/down.png");
      }
    } catch (final Exception error) {
    }

    // Starts on page 0 with no pending turn. A delay of 6 makes state 0 count down through 6..-1
    // before the panel goes idle.
    this.pageIndex = 0;
    this.panelDir = 0;
    this.panelState = 0;
    this.panelDelay = 6;
  }

  /**
   * One step of the panel animation. Turns are applied only after state 2 has counted panelDelay
   * up to 6, so the page changes at the top of the count before it runs back down.
   */
  public final void update() {
    if (!Main.Paused) {
      switch (this.panelState) {
        case 0:

          if (this.panelDir != 0) {
            // Turning wraps around. Example: with 3 pages, 2 + 1 = 3 goes to 0, and 0 - 1 = -1
            // goes to 2.
            this.pageIndex += this.panelDir;
            this.panelDir = 0;
            if (pageIndex < 0) {
              pageIndex = pages.length - 1;
            } else if (pageIndex > pages.length - 1) {
              pageIndex = 0;
            }
            // Label width is remeasured for the new page, because the arrow positions in paint
            // depend on it.
            this.pageLabelWidth = GameAssets.font.stringWidth((pageIndex + 1) + "/" + pages.length);
          }
          // Starting from 6, seven updates bring the counter to -1, which switches to idle state
          // 1. No case handles state 1, so the counter then stays put until a key press.
          this.panelDelay--;
          if (this.panelDelay < 0) {
            this.panelState = 1;
          }
          break;
        case 2:
          // From idle at -1, seven updates bring the counter back to 6 before the pending turn is
          // applied.
          this.panelDelay++;
          if (this.panelDelay >= 6) {
            this.panelState = 0;
          }
          break;
      }
    }
  }

  public final void unload() {
  }

  /**
   * The paused branch replaces the whole screen with the landscape message and skips the help
   * page.
   */
  public final void paint(final GfxContext gc) {
    if (!Main.Paused) {

      // Background is anchored by its bottom-left corner at the bottom of the screen.
      gc.drawImage(GameAssets.bgDarkImage, 0, GameCanvas.getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT);

      // lines of the current page
      gc.setColor(Colors.WHITE);
      gc.setFont(GameAssets.font);

      // Each line is centred horizontally. Line i's top sits at the top bar plus half a line
      // height plus i line heights.
      for (int i = 0; i < pages[pageIndex].length; i++)
        gc.drawText(pages[pageIndex][i], GameCanvas.getScreenWidth() >> 1,
            GameAssets.topBarHeight + (GameAssets.font.getHeight() >> 1) + GameAssets.font.getHeight() * i,
            Graphics.TOP | Graphics.HCENTER);

      // back to main menu
      gc.drawText(Localizer.localize("CMD_BACK"), GameCanvas.getScreenWidth() - GameAssets.sideMargin,
          GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight, Graphics.BOTTOM | Graphics.RIGHT);

      // Page counter is centred just above the bottom bar. Its measured width is what
      // pageLabelWidth holds.
      gc.drawText((pageIndex + 1) + "/" + pages.length, GameCanvas.getScreenWidth() >> 1,
          GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight, Graphics.BOTTOM | Graphics.HCENTER);
      // rightArrowImage always goes right of the centered label and leftArrowImage left of it. Which one
      // shows depends on the page position, and the rule is mirrored for Arabic. Example: width
      // 240 and label 20 puts the right image at x = 132 and the left image's right edge at x =
      // 108.
      if (Localizer.isArabic()) {
        // Arabic: the right-side image appears while later pages remain, and the left-side image
        // appears after the first page.
        if (pageIndex < pages.length - 1) {
          gc.drawImage(GameAssets.rightArrowImage,
              (GameCanvas.getScreenWidth() + this.pageLabelWidth >> 1) + 2,
              (GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight - (GameAssets.font.getHeight() >> 1)),
              Graphics.LEFT | Graphics.VCENTER);
        }
        if (pageIndex > 0) {
          gc.drawImage(GameAssets.leftArrowImage,
              (GameCanvas.getScreenWidth() - this.pageLabelWidth >> 1) - 2,
              (GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight - (GameAssets.font.getHeight() >> 1)),
              Graphics.RIGHT | Graphics.VCENTER);
        }
      } else {
        // Non-Arabic: the right-side image appears after the first page and the left-side image
        // while later pages remain. This matches keyPressed, where LEFT moves forward.
        if (pageIndex > 0) {
          gc.drawImage(GameAssets.rightArrowImage,
              (GameCanvas.getScreenWidth() + this.pageLabelWidth >> 1) + 2,
              (GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight - (GameAssets.font.getHeight() >> 1)),
              Graphics.LEFT | Graphics.VCENTER);
        }
        if (pageIndex < pages.length - 1) {
          gc.drawImage(GameAssets.leftArrowImage,
              (GameCanvas.getScreenWidth() - this.pageLabelWidth >> 1) - 2,
              (GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight - (GameAssets.font.getHeight() >> 1)),
              Graphics.RIGHT | Graphics.VCENTER);
        }
      }

      // The animation counter is handed to the frame drawing each paint. The frame image is drawn
      // last, over everything else.
      AnimUtil.drawFrame(gc, panelDelay);

      gc.drawImage(GameAssets.frameImage, 0, 0, 0);
    } else {
      // The message is re-wrapped on every paint into two thirds of the canvas width, uppercased,
      // and stored in the shared Main.landScapeMSG.
      gc.setFont(GameAssets.smallFont);
      gc.setColor(Colors.WHITE);
      gc.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
      gc.setColor(Colors.BLACK);
      Main.landScapeMSG =
          TextUtil.wrapText(null, Localizer.localize("LANDE_SCAPE_MSG").toUpperCase(),
              GameCanvas.getInstance().getWidth() - GameCanvas.getInstance().getWidth() / 3, GameAssets.smallFont);
      for (int i = 0; i < Main.landScapeMSG.size(); i++) {
        // Each line is centred by measuring its own width. The block starts half a line above
        // mid-height and stacks downward.
        gc.drawText(Main.landScapeMSG.elementAt(i).toString().toUpperCase(),
            GameCanvas.getInstance().getWidth() / 2
                - GameAssets.smallFont.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2,
            GameCanvas.getInstance().getHeight() / 2 + GameAssets.smallFont.getHeight() * i
                - GameAssets.smallFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   * Pauses whenever the canvas size differs from MIDLET_WIDTH x MIDLET_HEIGHT, and resumes when it
   * matches again.
   */
  public final void sizeChanged(int w, int h) {
    if (w == Main.MIDLET_WIDTH && h == Main.MIDLET_HEIGHT) {
      Main.Paused = false;
      System.err.println("game resume");
    } else if (w != Main.MIDLET_WIDTH || h != Main.MIDLET_HEIGHT) {
      Main.Paused = true;
      System.err.println("size changed the game must be paused w=" + w + " h=" + h);
    }
  }

  /**
   * Returns null unless the node's name is "menu" in any letter case. Each "item" child becomes a
   * widget chosen by its type attribute. A missing type or "item" gives a plain Item, and
   * unrecognised types add nothing. Numeric attributes go through Integer.parseInt, so a
   * non-numeric value throws NumberFormatException out of this method.
   */
  public static Menu buildMenu(final DomNode node, final SizeHandler sizeHandler, final Container target) {
    if ((node == null) || !node.getName().toLowerCase().equals("menu")) {
      return null;
    }

    Menu menu = new Menu(sizeHandler);

    if (node.getAttribute("id") != null) {
      menu.setId(node.getAttribute("id"));
    }

    if (node.getAttribute("caption") != null) {
      menu.setCaption(node.getAttribute("caption"));
    }

    // Items are read only when the node is non-empty and has children. Otherwise the menu keeps
    // just its id, caption and selection.
    if (!node.isEmpty()) {
      if (node.getChildCount() > 0) {
        final DomNode[] kidItems = node.getChildren("item");
        String item_type = null;
        String caption = null;
        String text = null;
        String cmd = null;
        int action;
        boolean enable;
        for (int i = 0; i < kidItems.length; i++) {
          // Defaults for each item: enabled, and action -1 when no action attribute is given.
          enable = true;
          action = -1;
          caption = kidItems[i].getAttribute("caption");
          cmd = kidItems[i].getAttribute("cmd");
          if (kidItems[i].getAttribute("action") != null) {
            action = Integer.parseInt(kidItems[i].getAttribute("action"));
          }
          item_type = kidItems[i].getAttribute("type");

          if (kidItems[i].getAttribute("enable") != null) {
            String enableStr = kidItems[i].getAttribute("enable");
            // Any enable value other than "true", ignoring case, disables the item; an absent
            // attribute keeps it enabled.
            if (enableStr == null || !enableStr.equalsIgnoreCase("true")) {
              enable = false;
            }
          }

          if ((item_type != null) && !item_type.equals("item")) {

            if (item_type.equals("submenu")) {
              // The "menu" attribute names the id of another node, found through node.findById and
              // built recursively. If no node matches, the submenu is an empty Menu.
              final DomNode nd = node.findById(kidItems[i].getAttribute("menu"));
              Menu subMenu;
              if (nd != null) {
                subMenu = buildMenu(nd, sizeHandler, target);
              } else {
                subMenu = new Menu(sizeHandler);
              }
              subMenu.setCaption(caption);
              final Widget subMenuItem;

              (subMenuItem = new Widget(target, action, caption)).setOwner(subMenu);
              subMenuItem.setEnabled(enable);
              menu.add(subMenuItem);

            } else if (item_type.equals("edititem")) {
              final EditableTextItem editItem = new EditableTextItem(target, action, caption);
              text = "";
              if (kidItems[i].getAttribute("value") != null) {
                text = kidItems[i].getAttribute("value");
              }
              editItem.setText(text);
              // The attribute name "lenght" is matched exactly as spelled here. Without it, no
              // maximum length is set.
              if (kidItems[i].getAttribute("lenght") != null) {
                editItem.setMaxLength(Integer.parseInt(kidItems[i].getAttribute("lenght")));
              }

              // A missing mode attribute maps to the ABC mode code.
              editItem.setMode(TextModeMap.modeCode(kidItems[i].getAttribute("mode")));

              editItem.setEnabled(enable);
              menu.add(editItem);

            } else if (item_type.equals("switchitem")) {
              final SwitchItem switchItem = new SwitchItem(target, action, caption);
              String options;
              if ((options = kidItems[i].getAttribute("options")) != null) {
                // Options are the comma-separated parts of the "options" attribute.
                switchItem.setOptions(TextUtil.split(',', kidItems[i].getAttribute("options")));
              }

              switchItem.setEnabled(enable);
              if (kidItems[i].getAttribute("selected") != null) {
                switchItem.setSelected(Integer.parseInt(kidItems[i].getAttribute("selected")));
              }

              menu.add(switchItem);

            } else if (item_type.equals("slotitem")) {
              text = "";
              if (kidItems[i].getAttribute("value") != null) {
                text = kidItems[i].getAttribute("value");
              }
              int position = -1;
              if (kidItems[i].getAttribute("position") != null) {
                position = Integer.parseInt(kidItems[i].getAttribute("position"));
              }
              // Position defaults to -1 and value to an empty string when their attributes are
              // absent.
              final SlotItem slotItem = new SlotItem(target, action, caption, position, text);
              slotItem.setEnabled(enable);
              menu.add(slotItem);

            }
          } else {
            final Item item = new Item(target, action, caption);
            if (cmd != null) {
              // The cmd attribute replaces the display name of the item's command, not its id.
              item.getCommand().setName(cmd);
            }
            item.setEnabled(enable);
            menu.add(item);
          }
        }
      }
    }
    // The menu-level selection is applied after all items have been added.
    if (node.getAttribute("selected") != null) {
      menu.setSelected(Integer.parseInt(node.getAttribute("selected")));
    }

    return menu;
  }

}
