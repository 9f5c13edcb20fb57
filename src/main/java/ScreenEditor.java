/*
 * Runs a Swing editor for a list of Screen objects of a class named on the command line, kept in a
 * file as one serialized Vector plus a companion ".sel" file that holds the layout of a screen
 * graph. Two EditorDisplay views, left and right, each follow an EditorPlayer that marks a cell on
 * the screen chosen for that side. The ScreenSelector panel draws each screen as a dot, with lines
 * for block links, and a click on a dot moves the left or right player to that screen. Menu
 * actions act on side 0 or 1 through the shared player, display and selection arrays. A screen's
 * position in screens must equal its dot's position in the selector, because links and selections
 * are stored as those indices.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ScreenEditor
{
   /**
    * Exactly two arguments are required, the screen class name and then the data file name; any
    * other count prints the usage line and returns without opening a window.
    */
   public static void main(String[] args)
   {
      if ( args.length != 2)
        {
           System.out.println("Usage: java ScreenEditor className fileName");
           return;
        }
   
      new ScreenEditor(args[0], args[1]);
   }


   /**
    * The order of setup matters. The screen class must load before any screen is created, the
    * selector must exist before loadFile fills it, and the screens must be loaded before the
    * players and palettes are placed on them.
    */
   public ScreenEditor(String className, String fileName)
   {
      // If the class cannot be found, the editor prints the trace and exits with status 0 before
      // any window exists.
      try { screenClass = new FileClassLoader().findClass(className); } 
      catch (ClassNotFoundException e) { System.out.println("Specified class not found."); e.printStackTrace();  System.exit(0); }
      
      // The selector is created before loadFile because loading either reads its dot layout or
      // adds one dot per screen.
      scrSelector = new ScreenSelector(this);

      this.fileName = fileName;

      
      // A missing data file is not an error: the editor starts a new list holding one freshly
      // built screen. Other read failures end the program inside loadFile.
      try { loadFile(); }
      catch (FileNotFoundException e) { screens = new Vector(); addNewScreen(); }
      
      player = new EditorPlayer[2];
      player[0] = new EditorPlayer();
      player[1] = new EditorPlayer();
      // With two or more screens, the left player starts at cell (0,0) of screen 0 and the right
      // player at (0,0) of screen 1. With only one screen, both players share screen 0 and both
      // selections point at index 0. Each player is added to its screen before setSelectedScreen
      // is called, since that method only removes the player from the previously selected screen.
      if (screens.size() > 0)
        {
           player[0].setLocation(new Location((Screen)(screens.elementAt(0)), 0, 0));
           ((Screen)(screens.elementAt(0))).addEntity(player[0]);
           // selected[0] is still -1 here, so setSelectedScreen removes nothing and only records
           // index 0 and rebuilds that screen's link list.
           scrSelector.setSelectedScreen(0, 0);
           if (screens.size() > 1)
             {
                player[1].setLocation(new Location((Screen)(screens.elementAt(1)), 0, 0));
                ((Screen)(screens.elementAt(1))).addEntity(player[1]);
                scrSelector.setSelectedScreen(1, 1);
             }
           else
             {
                player[1].setLocation(new Location((Screen)(screens.elementAt(0)), 0, 0));
                ((Screen)(screens.elementAt(0))).addEntity(player[1]);
                scrSelector.setSelectedScreen(1, 0);
             }
        }
      
      // The frame is built only after loading, so any warning dialog raised during loadFile has no
      // parent frame yet.
      mainFrame = new JFrame("Screen Editor");
      mainFrame.getContentPane().setLayout(new BorderLayout());
      
      // The three equal columns hold the left view, the right view and the screen graph, in that
      // order.
      JPanel bigPanel = new JPanel(new GridLayout(1,3));
      
      JPanel insetPanel = new JPanel(new BorderLayout());
      display = new EditorDisplay[2];
      display[0] = new EditorDisplay(player[0], this);
      insetPanel.add("Center", display[0]);
      // Each display supplies its own link panel, placed under it.
      insetPanel.add("South", display[0].getLinkPanel());
      bigPanel.add(insetPanel);
      
      insetPanel = new JPanel(new BorderLayout());
      display[1] = new EditorDisplay(player[1], this);
      insetPanel.add("Center", display[1]);
      insetPanel.add("South", display[1].getLinkPanel());
      bigPanel.add(insetPanel);
      
      bigPanel.add(scrSelector);

      

      mainFrame.getContentPane().add("Center", bigPanel);

      JPanel sidePanel = new JPanel(new GridLayout(1,2));
      // Both palettes are built from the first screen, and getSelectedBlock and
      // getSelectedGameEntity also read their type lists from screen 0. Index 0 must therefore
      // exist here.
      blockPanel = new BlockSelectorPanel((Screen)(screens.elementAt(0)), this);
      sidePanel.add(blockPanel);
      entityPanel = new EntitySelectorPanel((Screen)(screens.elementAt(0)), this);
      sidePanel.add(entityPanel);
      mainFrame.getContentPane().add("West", sidePanel);


      JMenuBar menuBar = new JMenuBar();
      mainFrame.setJMenuBar(menuBar);
      
      JMenu menu = new JMenu("File");
      menuBar.add(menu);
      
      // Menu accelerators use the Ctrl modifier: Ctrl+N adds a screen, Ctrl+S saves and Ctrl+X
      // exits.
      JMenuItem item = new JMenuItem("New Screen");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { addNewScreen(); } } );
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
      menu.add(item);
      
      item = new JMenuItem("Save");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { save(); } } );
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
      menu.add(item);
      
      item = new JMenuItem("Exit");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { save(); System.exit(0); } } );
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
      menu.add(item);

      // Every item in this menu passes side 0, meaning the left player and display. The Edit Right
      // menu repeats the same actions with side 1.
      menu = new JMenu("Edit Left");
      menuBar.add(menu);
      
      item = new JMenuItem("New Link");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { addNewLink(0); } } );
      menu.add(item);
      
      item = new JMenuItem("Remove Link");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { removeLink(0); } } );
      menu.add(item);
      
      item = new JMenuItem("Screen Properties");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { screenProperties(0); } } );
      menu.add(item);

      item = new JMenuItem("Block Properties");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { blockProperties(0); } } );
      menu.add(item);

      item = new JMenuItem("Entity Properties");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { entityProperties(0); } } );
      menu.add(item);
      
      item = new JMenuItem("Remove Entity");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { removeEntity(0); } } );
      menu.add(item);
      



      menu = new JMenu("Edit Right");
      menuBar.add(menu);
      
      item = new JMenuItem("New Link");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { addNewLink(1); } } );
      menu.add(item);
      
      item = new JMenuItem("Remove Link");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { removeLink(1); } } );
      menu.add(item);
      
      item = new JMenuItem("Screen Properties");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { screenProperties(1); } } );
      menu.add(item);

      item = new JMenuItem("Block Properties");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { blockProperties(1); } } );
      menu.add(item);

      item = new JMenuItem("Entity Properties");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { entityProperties(1); } } );
      menu.add(item);
      
      item = new JMenuItem("Remove Entity");
      item.addActionListener
        (new ActionListener() { public void actionPerformed(ActionEvent e) { removeEntity(1); } } );
      menu.add(item);
      
      
      


      mainFrame.setSize(1200, 500);
      mainFrame.show();
   }


   /**
    * Holds an editor reference, a selected screen, an image and a screen vector. Its preferred
    * size is taken from the image's width and height.
    */
   static class ScreenSelectorPanel extends JPanel
   {
      public ScreenSelectorPanel(ScreenEditor editor) 
      { this.editor = editor; selected = null; }
      
      public Screen getSelectedScreen() { return selected; }

      public Dimension getPreferredSize()
      { return new Dimension(image.getWidth(), image.getHeight()); }

      private BufferedImage image;
      private Vector screen;
      private Screen selected;
      
      private final ScreenEditor editor;
   };
   
   
   /**
    * Returns a fresh block of the palette type selected in the block panel, taken from screen 0. A
    * negative selection count means nothing is chosen, and null is returned.
    */
   public Block getSelectedBlock()
   {
      int num = blockPanel.getNumSelected();
      if (num < 0) return null;
      
      return((Screen)(screens.elementAt(0))).getBlockOfType(num);
   }
   
   /**
    * Works like getSelectedBlock for game entities: the entity panel's selected index is turned
    * into an entity of that type through screen 0, or null when nothing is chosen.
    */
   public GameEntity getSelectedGameEntity()
   {
      int num = entityPanel.getNumSelected();
      if (num < 0) return null;
      
      return((Screen)(screens.elementAt(0))).getEntityOfType(num);
   }
   
   /**
    * Choosing a block clears the entity palette, so at most one palette has a selection at a time.
    * entitySelected does the reverse.
    */
   public void blockSelected()
   {
      entityPanel.unselect();
   }
   
   public void entitySelected()
   {
      blockPanel.unselect();
   }

   
   
   
   /**
    * Reads one serialized object from fileName and accepts it only if it is a Vector, which
    * becomes the screen list. It then tries to read the dot layout from fileName plus ".sel". Only
    * FileNotFoundException from opening the main file reaches the caller. Any other failure ends
    * in System.exit.
    */
   private void loadFile() throws FileNotFoundException
   {
      System.out.println("Loading " + fileName);
      FileInputStream fis = new FileInputStream(fileName);
      ObjectInputStream ois;
      Object obj;
      
      try 
      { 
         ois = new ObjectInputStream(fis);
         obj = ois.readObject(); 
         if (obj instanceof Vector) 
           { 
              // The cast is unchecked; elements are later cast to Screen wherever they are used.
              screens = (Vector)obj; 
              // Without a ".sel" file each screen gets a marker at (0,0), as New Screen gives it.
              try (FileInputStream fis2 = new FileInputStream(fileName + ".sel"))
                { scrSelector.readScreenReps(fis2); }
              catch (FileNotFoundException e)
                { for (int i=0;i<screens.size();i++) scrSelector.addScreen(i); }
           }
         else 
           { 
              JOptionPane.showMessageDialog(mainFrame, "Object in file not a Vector.", "Warning", JOptionPane.WARNING_MESSAGE);
              System.exit(0);
           }
         // The stream is closed only on this success path; the failure paths exit the process
         // instead.
         fis.close();
         return;
      }
      catch (ClassNotFoundException e) 
      { 
         JOptionPane.showMessageDialog(mainFrame, "Class file not found for the object in the file.", "Warning", JOptionPane.WARNING_MESSAGE);
         e.printStackTrace();
      }
      catch (IOException e) 
      { 
         JOptionPane.showMessageDialog(mainFrame, "IOException while reading in the file.", "Warning", JOptionPane.WARNING_MESSAGE);
         e.printStackTrace();
      }

      // Reached only after a read failure. The editor exits, as for a screen class it cannot
      // load, so that Save or Exit cannot overwrite the file.
      System.exit(0);
   }

   /**
    * Appends a new screen and a matching dot at the same index, which keeps the two lists aligned.
    * Example: with three screens, the new one gets index 3, and addScreen(3) appends the fourth
    * dot. If newScreen fails, neither list changes.
    */
   private void addNewScreen()
   {
      Screen scr = newScreen();
      if (scr == null) return;
      
      screens.addElement(scr);
      scrSelector.addScreen(screens.size()-1);
   }
   
   /**
    * Builds a screen through the loaded class's public no-argument constructor. Each of the four
    * reflection failures shows its own warning, prints the trace and falls through to return null.
    */
   private Screen newScreen()
   {
      if (screenClass == null)
        {
           JOptionPane.showMessageDialog(mainFrame, "You have to specify a proper screen class first.",
                                         "Warning", JOptionPane.WARNING_MESSAGE);
           return null;
        }

      try
        {
           System.out.println("Class about to be created is " + screenClass.toString());
           System.out.println("Using constructor " + screenClass.getConstructor().toString());
           // The result is cast to Screen, so the named class must be a Screen subtype or this
           // line throws a ClassCastException, which the catches below do not handle.
           return (Screen)screenClass.getConstructor().newInstance();
        }
      catch (NoSuchMethodException e) 
        {
           JOptionPane.showMessageDialog(mainFrame, "Could not find a default constructor for the screen class.",
                                         "Warning", JOptionPane.WARNING_MESSAGE);
           e.printStackTrace();
        }
      catch (InstantiationException e) 
        {
           JOptionPane.showMessageDialog(mainFrame, "Could not instantiate using the default constructor.",
                                         "Warning", JOptionPane.WARNING_MESSAGE);
           e.printStackTrace();
        }
      catch (IllegalAccessException e)
        {
           JOptionPane.showMessageDialog(mainFrame, "IllegalAccessException thrown while trying to call the default constructor.",
                                         "Warning", JOptionPane.WARNING_MESSAGE);
           e.printStackTrace();
        }
      catch (InvocationTargetException e)
        {
           JOptionPane.showMessageDialog(mainFrame, "InvocationTargetException thrown while trying to call the default constructor.",
                                         "Warning", JOptionPane.WARNING_MESSAGE);
           e.printStackTrace();
        }
      return null;
   }
   
   /**
    * Writes the screen list to fileName, then the dot layout to fileName plus ".sel". A failure
    * writing the first file is reported but does not stop the players being put back or the layout
    * being written.
    */
   private void save()
   {
      Screen scr1 = null;
      Screen scr2 = null;
      FileOutputStream fos;
      ObjectOutputStream oos;
      
      // The editor players are taken off their screens so they are not serialized with them
      if (scrSelector.getSelectedScreen(0) >= 0)
        scr1 = (Screen)(screens.elementAt(scrSelector.getSelectedScreen(0)));
      // NoSuchElementException is ignored, so a player already absent from its screen does not
      // stop the save. When both sides show the same screen, both players are removed from it
      // here.
      try { if (scr1 != null) scr1.removeEntity(player[0]); } catch (NoSuchElementException e) {}
      
      if (scrSelector.getSelectedScreen(1) >= 0)
        scr2 = (Screen)(screens.elementAt(scrSelector.getSelectedScreen(1)));
      try { if (scr2 != null) scr2.removeEntity(player[1]); } catch (NoSuchElementException e) {}
      
      try
      {
         // The whole file is rewritten from the in-memory list each time; there is no merge with
         // what is on disk.
         fos = new FileOutputStream(fileName);
         oos = new ObjectOutputStream(fos);
         oos.writeObject(screens);
         fos.close();
      }
      catch (IOException e)
      {
         JOptionPane.showMessageDialog(mainFrame, "Exception writing the screen vector.", "Warning", JOptionPane.WARNING_MESSAGE);
         e.printStackTrace();
      }

      // The players go back on the same screens whether or not the write succeeded, so editing
      // continues unchanged.
      if (scr1 != null) scr1.addEntity(player[0]);
      if (scr2 != null) scr2.addEntity(player[1]);
      
      try
      {
         // The layout is written even if the screen file failed, using the format read back by
         // readScreenReps.
         fos = new FileOutputStream(fileName + ".sel");
         scrSelector.writeScreenReps(fos);
         fos.close();
      }
      catch (IOException e)
      {
         JOptionPane.showMessageDialog(mainFrame, "Exception writing the graph layout.", "Warning", JOptionPane.WARNING_MESSAGE);
         e.printStackTrace();
      }
      
   }
   
   /**
    * Links the block under one player to the other player's current location. For side 0, the
    * block under the left player gets the right player's Location; for side 1 the roles are
    * reversed. Both sides need a selected screen. The selector gets an edge from the source
    * screen's index to the target screen's index.
    */
   private void addNewLink(int lr)
   {
      Screen scr1 = null;
      Screen scr2 = null;
      
      if (scrSelector.getSelectedScreen(0) >= 0)
        scr1 = (Screen)(screens.elementAt(scrSelector.getSelectedScreen(0)));
      
      if (scrSelector.getSelectedScreen(1) >= 0)
        scr2 = (Screen)(screens.elementAt(scrSelector.getSelectedScreen(1)));
      
      if ((scr1 == null) || (scr2 == null))
        {
           JOptionPane.showMessageDialog(mainFrame, "Both left and right screens must be selected to add a link.",
                                         "Warning", JOptionPane.WARNING_MESSAGE);
           return;
        }
      
      if (lr == 0)
        {
           // getBlock is called without a null check, unlike blockProperties, so the player's cell
           // must hold a block here.
           Block blk = scr1.getBlock(player[0].getLocation().getLocX(), player[0].getLocation().getLocY());
           blk.setLinkLocation(player[1].getLocation());
           // The link is set first and then read back. A block type that ignores setLinkLocation
           // still reports null, which is how unsupported blocks are detected. The selector is
           // left unchanged in that case.
           if (blk.getLinkLocation() == null)
             {
                JOptionPane.showMessageDialog(mainFrame, "This block type does not support links.",
                                              "Warning", JOptionPane.WARNING_MESSAGE);
                return;
             }
           // addLink appends without checking for duplicates, so linking the same block twice
           // draws the edge twice until redoLinks rebuilds the list from the blocks.
           scrSelector.addLink(scrSelector.getSelectedScreen(0), scrSelector.getSelectedScreen(1));
        }
      else
        {
           Block blk = scr2.getBlock(player[1].getLocation().getLocX(), player[1].getLocation().getLocY());
           blk.setLinkLocation(player[0].getLocation());
           if (blk.getLinkLocation() == null)
             {
                JOptionPane.showMessageDialog(mainFrame, "This block type does not support links.",
                                              "Warning", JOptionPane.WARNING_MESSAGE);
                return;
             }
           scrSelector.addLink(scrSelector.getSelectedScreen(1), scrSelector.getSelectedScreen(0));
        }
      // Only the display on the edited side refreshes its location labels.
      display[lr].updateLocationLabels();
   }
   
   /**
    * Clears the link on the block under the chosen side's player and removes one matching edge
    * from the selector. Nothing happens if that side has no selected screen or the block has no
    * link.
    */
   private void removeLink(int lr)
   {
      Screen scr = null;
      
      if (scrSelector.getSelectedScreen(lr) >= 0)
        scr = (Screen)(screens.elementAt(scrSelector.getSelectedScreen(lr)));
      if (scr == null) return;
      
      Block blk = scr.getBlock(player[lr].getLocation().getLocX(), player[lr].getLocation().getLocY());
      if (blk.getLinkLocation() == null) return;
      
      // The target screen must be read before the link is cleared, because clearing drops the only
      // reference to it.
      scr = blk.getLinkLocation().getScreen();
      blk.setLinkLocation(null);
      
      // If the linked screen is no longer in the list, indexOf gives -1 and no selector edge is
      // touched, but the block's link stays cleared.
      int scrNum = screens.indexOf(scr);
      
      if (scrNum >= 0)
        scrSelector.removeLink(scrSelector.getSelectedScreen(lr), scrNum);
      display[lr].updateLocationLabels();
   }
   
   /**
    * Opens a modal dialog around the panel that the selected screen supplies for editing its
    * properties. A -1 selection makes elementAt throw, and the catch-all reports that as no screen
    * being selected. Any other exception thrown while building or showing the panel gets the same
    * message.
    */
   private void screenProperties(int lr)
   {
      try
      {
         Screen scr = (Screen)(screens.elementAt(scrSelector.getSelectedScreen(lr)));
         Container cont = scr.editPropertiesPanel();
         if (cont == null)
           {
              JOptionPane.showMessageDialog(mainFrame, "Your screen type does not have a properties editor.",
                                            "Warning", JOptionPane.WARNING_MESSAGE);
              return;
           }
         
         // The dialog is modal, so this call returns only after Done is pressed.
         new PropertiesDialog(mainFrame, "Screen Properties", cont);
      }
      catch (Exception e)
      {
         JOptionPane.showMessageDialog(mainFrame, "No screen was selected.",
                                       "Warning", JOptionPane.WARNING_MESSAGE);
         return;
      }
   }

   /**
    * Gets the block under the chosen side's player, then wraps the block's own properties panel in
    * the modal dialog. A null block and a missing panel have their own warnings, while every
    * exception, including a -1 screen selection, is reported as no screen selected.
    */
   private void blockProperties(int lr)
   {
      try
      {      
         Screen scr = (Screen)(screens.elementAt(scrSelector.getSelectedScreen(lr)));
         Block blk = scr.getBlock(player[lr].getLocation().getLocX(), player[lr].getLocation().getLocY());
         if (blk == null)
           {
              JOptionPane.showMessageDialog(mainFrame, "No block selected for that screen.",
                                            "Warning", JOptionPane.WARNING_MESSAGE);
              return;
           }
         Container cont = blk.getEditPropertiesPanel();
         if (cont == null)
           {
              JOptionPane.showMessageDialog(mainFrame, "The selected block does not have a properties editor.",
                                            "Warning", JOptionPane.WARNING_MESSAGE);
              return;
           }
         
         new PropertiesDialog(mainFrame, "Block Properties", cont);
      }
      catch (Exception e)
      {
         JOptionPane.showMessageDialog(mainFrame, "No screen was selected.",
                                       "Warning", JOptionPane.WARNING_MESSAGE);
         return;
      }
   }
   
   /**
    * The entity comes from the display's own selection, which the removeEntity message says is
    * made by right-clicking, not from the palette. No screen index is needed, so there is no catch
    * here.
    */
   private void entityProperties(int lr)
   {
      GameEntity ge = display[lr].getSelectedEntity();
      if (ge == null)
        {
           JOptionPane.showMessageDialog(mainFrame, "No entity has been selected for that screen.",
                                         "Warning", JOptionPane.WARNING_MESSAGE);
           return;
        }
      
      Container cont = ge.getEditPropertiesPanel();
      if (cont == null)
        {
           JOptionPane.showMessageDialog(mainFrame, "The selected entity does not have a properties editor.",
                                         "Warning", JOptionPane.WARNING_MESSAGE);
           return;
        }
      
      new PropertiesDialog(mainFrame, "Entity Properties", cont);
   }
   
   /**
    * The display does the removal and returns false when no entity is selected, which triggers the
    * warning.
    */
   private void removeEntity(int lr)
   {
      if (!display[lr].removeEntity())
        JOptionPane.showMessageDialog(mainFrame, "You have to select and entity to remove first (right click).",
                                      "Warning", JOptionPane.WARNING_MESSAGE);
   }

   /**
    * Forces both views to redraw around their players. The selector calls this after a click has
    * moved a player to another screen.
    */
   private void forceDisplayDraw()
   {
      display[0].setForceDraw();
      display[0].draw(player[0]);
      display[1].setForceDraw();
      display[1].draw(player[1]);
   }





   /**
    * Draws the screen graph and handles selection. Entry i in screenReps is the dot for editor
    * screen i. selected[0] and selected[1] hold the screen indices for the left and right sides,
    * -1 meaning none, and closest holds the dot nearest the mouse. Edges come from each dot's
    * links list, which either addLink and removeLink edit or redoLinks rebuilds from block data.
    */
   static class ScreenSelector extends JPanel implements MouseListener, MouseMotionListener
   {
      public ScreenSelector(ScreenEditor editor)
      { 
         this.editor = editor; screenReps = null; selected = null; closest = -1;
         addMouseListener(this);
         addMouseMotionListener(this);
         screenReps = new Vector();
         selected = new int[2];
         selected[0] = -1;
         selected[1] = -1;
      }
      
      /**
       * The parameter is unused: the new dot is always appended at (0,0), so its index is simply
       * the next free position. The caller must add screens in the same order.
       */
      public void addScreen(int s)
      {
         ScreenRepresentation sr = new ScreenRepresentation(0,0);
         screenReps.addElement(sr);
         redraw();
      }
      
      /**
       * Appends s2 to s1's edge list and redraws. Both must be valid indices into screenReps.
       */
      public void addLink(int s1, int s2)
      {
         ScreenRepresentation sr1 = (ScreenRepresentation)(screenReps.elementAt(s1));
         sr1.links.addElement(new Integer(s2));
         redraw();
      }
      
      /**
       * Removes only the first edge from s1 that points to s2; the noRem flag stops the loop after
       * one removal. Example: links [2,5,2] with s2=2 leave [5,2].
       */
      public void removeLink(int s1, int s2)
      {
         ScreenRepresentation sr;
         boolean noRem = true;
         sr = (ScreenRepresentation)(screenReps.elementAt(s1));
         for(int i=0;(i<sr.links.size())&&noRem;i++)
           {
              if (((Integer)(sr.links.elementAt(i))).intValue() == s2)
                {
                   System.out.println("Removing element " +s2+" at "+i);
                   sr.links.removeElementAt(i);
                   noRem = false;
                }
           }
         redraw();
      }
      
      public int getSelectedScreen(int which)
      { return selected[which]; }
      
      /**
       * Moves a side's selection to screen num. The side's player is taken off the old screen and
       * both screens' edge lists are rebuilt from their blocks. The player is not added to the new
       * screen here; the caller does that.
       */
      public void setSelectedScreen(int which, int num)
      { 
         if (selected[which] > -1)
           {
              Screen scr = (Screen)(editor.screens.elementAt(selected[which]));
              scr.removeEntity(editor.player[which]);
              redoLinks(selected[which]);
           }
         selected[which] = num; 
         redoLinks(selected[which]);
         redraw();
      }
      
      /**
       * Layout format, as big-endian ints from DataOutputStream: the dot count, then for each dot
       * x, y, the link count and that many target indices. Example: one dot at (10,20) linking to
       * screen 3 writes 1,10,20,1,3.
       */
      public void writeScreenReps(OutputStream os) throws IOException
      {
         DataOutputStream dos = new DataOutputStream(os);
         
         dos.writeInt(screenReps.size());
         for(int i=0;i<screenReps.size();i++)
           {
              ScreenRepresentation sr = (ScreenRepresentation)(screenReps.elementAt(i));
               dos.writeInt(sr.x);
               dos.writeInt(sr.y);
               dos.writeInt(sr.links.size());
               for(int j=0;j<sr.links.size();j++)
                 dos.writeInt(((Integer)(sr.links.elementAt(j))).intValue());
           }
      }
      
      /**
       * Replaces the whole layout with the one in the stream. Selections, hover and image are
       * reset first, because the old indices may not exist in the new list.
       */
      public void readScreenReps(InputStream is) throws IOException
      {
         screenReps.removeAllElements();
         image = null;
         selected[0] = -1;
         selected[1] = -1;
         closest = -1;
         
         DataInputStream dis = new DataInputStream(is);
         
         int size = dis.readInt();
         for(int i=0;i<size;i++)
           {
              // Java evaluates arguments left to right, so the first int read is x and the second
              // y, matching the write order.
              ScreenRepresentation sr = new ScreenRepresentation(dis.readInt(), dis.readInt());
              screenReps.addElement(sr);
              int lsize = dis.readInt();
              for(int j=0;j<lsize;j++)
                 sr.links.addElement(new Integer(dis.readInt()));
           }

         redraw();
      }
      
      /**
       * Paints nothing until redraw has built an image, which needs a nonzero panel size. The left
       * selection is green, the right blue and the hovered dot yellow; they are painted in that
       * order, so yellow covers the others on the same dot.
       */
      public void paint(Graphics g)
      {
         ScreenRepresentation sr;

         if (image == null) return;
            
         g.drawImage(image, 0, 0, this);
         
         if (selected[0] >= 0)
           {
              sr = (ScreenRepresentation)(screenReps.elementAt(selected[0]));
              g.setColor(Color.green);
              g.fillOval(sr.x, sr.y, 9, 9);
           }
         if (selected[1] >= 0)
           {
              sr = (ScreenRepresentation)(screenReps.elementAt(selected[1]));
              g.setColor(Color.blue);
              g.fillOval(sr.x, sr.y, 9, 9);
           }
         if (closest >= 0)
           {
              sr = (ScreenRepresentation)(screenReps.elementAt(closest));
              g.setColor(Color.yellow);
              g.fillOval(sr.x, sr.y, 9, 9);
           }
      }
      
      // Right click selects the screen for the right display, any other click the left one
      public void mouseClicked(MouseEvent e)
      { 
         // The right side's player is removed from its old screen, and the links of both the old
         // and new screens are rebuilt. The player is then placed at (0,0) of the clicked screen.
         if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
           {
              if (selected[1] > -1)
                {
                   Screen scr = (Screen)(editor.screens.elementAt(selected[1]));
                   scr.removeEntity(editor.player[1]);
                   redoLinks(selected[1]);
                }
              
              // The clicked screen is whichever dot is nearest the pointer, as tracked by
              // mouseMoved, and not necessarily a dot under the pointer.
              selected[1] = closest; 
              redoLinks(selected[1]);
              Screen scr = (Screen)(editor.screens.elementAt(selected[1]));
              editor.player[1].setLocation(new Location(scr, 0, 0));
              scr.addEntity(editor.player[1]);
              
              editor.forceDisplayDraw();
           }
         else
           {
              if (selected[0] > -1)
                {
                   Screen scr = (Screen)(editor.screens.elementAt(selected[0]));
                   scr.removeEntity(editor.player[0]);
                   redoLinks(selected[0]);
                }
              selected[0] = closest; 
              redoLinks(selected[0]);
              Screen scr = (Screen)(editor.screens.elementAt(selected[0]));
              editor.player[0].setLocation(new Location(scr, 0, 0));
              scr.addEntity(editor.player[0]);
              editor.forceDisplayDraw();
           }
      }
      
      public void mouseEntered(MouseEvent e) { }
      public void mouseExited(MouseEvent e) { }
      public void mousePressed(MouseEvent e) { };
      public void mouseReleased(MouseEvent e) { };
      /**
       * Moves the hovered dot so its centre, in findClosest's +5 convention, follows the pointer.
       * Example: dragging to (100,40) puts the dot at (95,35). AWT sends mouseDragged rather than
       * mouseMoved while a button is held, so closest stays fixed and the same dot keeps
       * following.
       */
      public void mouseDragged(MouseEvent e) 
      { 
         ScreenRepresentation sr = (ScreenRepresentation)(screenReps.elementAt(closest));
         sr.x = e.getX()-5;
         sr.y = e.getY()-5;
         redraw();
      }
      /**
       * Only a change in the nearest dot triggers a redraw, which avoids rebuilding the image on
       * each mouse move.
       */
      public void mouseMoved(MouseEvent e) 
      { 
         int previous = closest;
         
         closest = findClosest(e.getX(), e.getY());
         
         if (closest != previous) redraw();
      }

      /**
       * Returns the index of the dot whose centre (x+5, y+5) has the smallest Manhattan distance
       * to the point, or -1 when there are no dots or all are at least 1000000 away. Strict
       * less-than keeps the lowest index on ties. Example: a point (20,30) and a dot at (10,10)
       * give |20-15|+|30-15| = 20.
       */
      private int findClosest(int x, int y)
      {
         int which = -1;
         int dist = 1000000;

         for(int i=0;i<screenReps.size();i++)
           {
              ScreenRepresentation sr = (ScreenRepresentation)(screenReps.elementAt(i));
              int d = Math.abs(x-sr.x-5) + Math.abs(y-sr.y-5);
              if (d < 0) d = -d;
              if (d < dist)
                {
                   which = i;
                   dist = d;
                }
           }
         
         return which;
      }

      private void redraw()
      {
         // A zero-sized panel, for example before layout, cannot back a BufferedImage, so drawing
         // is skipped until the panel has a size.
         if ((getWidth() == 0)||(getHeight() == 0)) return;

         // The off-screen image is reused and reallocated only when the panel size changes.
         if ((image == null)||(image.getWidth() != getWidth())||(image.getHeight() != getHeight()))
           image = new BufferedImage(getWidth(), getHeight(),BufferedImage.TYPE_INT_ARGB);

         Graphics g = image.getGraphics();
         g.setColor(Color.black);
         g.fillRect(0, 0, image.getWidth(), image.getHeight());

         g.setColor(Color.white);
         for(int i=0;i<screenReps.size();i++)
           {
              ScreenRepresentation sr = (ScreenRepresentation)(screenReps.elementAt(i));
              g.fillOval(sr.x, sr.y, 9, 9);
              
              for(int j=0;j<sr.links.size();j++)
                {
                   int s2 = ((Integer)(sr.links.elementAt(j))).intValue();
                   ScreenRepresentation sr2 = (ScreenRepresentation)(screenReps.elementAt(s2));
                   
                   // Each edge joins the two dot centres. A dot with several links to the same
                   // screen draws overlapping lines.
                   g.drawLine(sr.x+5, sr.y+5, sr2.x+5, sr2.y+5);
                }
           }
         // The image is only rebuilt here; repaint schedules paint to copy it to the screen.
         repaint();
      }
      
      /**
       * Replaces a dot's edge list with the screens linked from the blocks on that screen,
       * discarding any edges that addLink or removeLink made earlier. Every grid cell is visited
       * using the screen's size, and each linked block adds one entry, so two blocks linking to
       * the same screen give two entries.
       */
      private void redoLinks(int snum)
      {
         Screen scr = (Screen)(editor.screens.elementAt(snum));
         ScreenRepresentation sr = (ScreenRepresentation)(screenReps.elementAt(snum));
         sr.links.removeAllElements();
         
         for(int i=0;i<scr.getSize().width;i++)
           for(int j=0;j<scr.getSize().height;j++)
             {
                Block blk = scr.getBlock(i, j);
                Location link = blk.getLinkLocation();
                // An entry is added only for blocks that have a link; getBlock must return a block
                // for every cell in the grid.
                if (link != null)
                  sr.links.addElement(new Integer(editor.screens.indexOf(link.getScreen())));
             }
      }
      
       private BufferedImage image;
       private Vector screenReps;
       private int[] selected;
       private int closest;

       private final ScreenEditor editor;
   };
   
   /**
    * One dot in the screen graph: x and y are the top-left corner of its 9-pixel circle in panel
    * coordinates, and links holds Integer indices of the target screens.
    */
   static class ScreenRepresentation
   {
      public ScreenRepresentation(int x, int y)
      { this.x = x; this.y = y; links = new Vector(); }
      
      public int x;
      public int y;
      public Vector links;
   };
   
   
   /**
    * A modal dialog that shows a properties panel above a Done button. The constructor shows the
    * dialog itself and blocks until Done hides and disposes it.
    */
   static class PropertiesDialog extends JDialog
   {
     public PropertiesDialog(JFrame frame, String title, Container contents)
       {
          super(frame, title, true);
          
          getContentPane().setLayout(new BorderLayout());
          
          getContentPane().add("Center", contents);
          
          JButton doneButton = new JButton("Done");
          doneButton.addActionListener
            (new ActionListener() { public void actionPerformed(ActionEvent e) { hide(); dispose(); } } ); 
          
          getContentPane().add("South", doneButton);
          
          // The size is the contents' preferred size plus the button's height, with 10 pixels of
          // width and 60 of height for borders and the title bar.
          setSize(contents.getPreferredSize().width+10, 
                  contents.getPreferredSize().height+doneButton.getPreferredSize().height+60);
          show();
       }
   }
   


   /**
    * The class whose public no-argument constructor builds new screens. It is set once in the
    * constructor.
    */
   private Class screenClass = null;
   
   private String fileName = null;
   /**
    * Screens are kept in the order they were loaded or added, and that index is what selections,
    * links and dots refer to.
    */
   private Vector screens;
   
   /**
    * Index 0 is the left view and player, index 1 the right one. Menu actions and the selector
    * pick between them with that index.
    */
   private EditorDisplay[] display = null;
   private EditorPlayer[] player = null;
   private BlockSelectorPanel blockPanel = null;
   private EntitySelectorPanel entityPanel = null;
   private ScreenSelector scrSelector = null;
   /**
    * Parent for all warnings and property dialogs once the constructor has built it.
    */
   private JFrame mainFrame;
}
