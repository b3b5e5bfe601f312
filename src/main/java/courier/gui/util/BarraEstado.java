package courier.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Progress bar split into stages of 20 units each.
 */
public class BarraEstado {

	private Composite shell;
	private int size;
	private ProgressBar pb;
	
	/**
	 * Crea una barra de estado por sobre el contenedor indicado con la cantidad de etapas especificadas 
	 * @param shell
	 * @param size
	 */
	public BarraEstado( Composite shell, int size ) {
		
		this.shell = shell;
		this.size = size;
		
		initBarraEstado();
		
	}
	
	private void initBarraEstado() { 
	
		pb = new ProgressBar( shell, SWT.HORIZONTAL );
		pb.setMinimum( 0 );
		// For example, size 5 gives a range of 0 to 100, so advancing one stage means adding 20 to
		// the selection.
		pb.setMaximum( size * 20 );
		// Fixed position and width, whatever the size of the container.
		pb.setBounds( 10, 10, 310, 20 );
		
	}

	public ProgressBar getPb() {
	
		return pb;
	
	}

	public void setPb( ProgressBar pb ) {
	
		this.pb = pb;
	
	}
	
}
