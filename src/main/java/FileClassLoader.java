import java.io.FileInputStream;

class FileClassLoader extends ClassLoader {
    /**
     * The argument is a file path, not a class name. Passing null to defineClass takes the name
     * from the bytes. Any failure is printed and rethrown as ClassNotFoundException.
     */
    public Class findClass(String fname) throws ClassNotFoundException {
	Class ScreenClass = null;

	try {
	    FileInputStream fis = new FileInputStream(fname);

	    byte[] bd = new byte[fis.available()];

	    fis.read(bd);
	    fis.close();

	    ScreenClass = defineClass(null, bd, 0, bd.length);
	} catch(Exception e) {
	    e.printStackTrace();
	    throw new ClassNotFoundException();
	}

	return ScreenClass;
    }
}
