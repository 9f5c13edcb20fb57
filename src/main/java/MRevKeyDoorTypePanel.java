/*
 * A combo box editor shared by keys and doors. The selected index becomes the entity's type, and
 * that type indexes the color table, so the option order Blue, Red, Green must match the color
 * array. Each new selection writes the type straight into the edited entity.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/** The key and door are edited the same way, so they share this
 *  editing panel.   Their numeric type selects the color; blue,
 *  red and green are supported.   
 */

public class MRevKeyDoorTypePanel extends JPanel {

  public static final int NUM_TYPES = 3;

  public static final Color[] color = { Color.blue, Color.red, 
    Color.green };

  public MRevKeyDoorTypePanel(MRevKey key) {
    obj = key;
    setupGUI();
    // setupGUI must run first because it creates typeChoice. Selecting a nonzero index here fires
    // the listener, which writes the same type back.
    typeChoice.setSelectedIndex(key.getType());
  }

  public MRevKeyDoorTypePanel(MRevDoor door) {
    obj = door;
    setupGUI();
    typeChoice.setSelectedIndex(door.getType());
  }

  public int getType() {
    return typeChoice.getSelectedIndex();
  } 

  private void setupGUI () {

    String[] options = new String[] { "Blue", "Red", "Green"};

    setLayout(new BorderLayout());

    typeChoice = new JComboBox(options);

    typeChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        changeType();
      }
     });
    add("North", typeChoice);
  }

  private void changeType() {
    // Item events arrive for both the old and the new entry, and each call reads the current
    // selected index.
    if (obj instanceof MRevKey)
      ((MRevKey) obj).setType(typeChoice.getSelectedIndex());
    else if (obj instanceof MRevDoor)
      ((MRevDoor) obj).setType(typeChoice.getSelectedIndex());
    else
      System.out.println("A parameter editor got set up with a bad type.");
  }

  private GameEntity obj = null;

  private JComboBox typeChoice;

}
