package courier.gui.principal.action;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.principal.GTIMEForm;
import courier.gui.principal.MFTOCForm;
import courier.gui.principal.Principal;
import courier.gui.util.Util;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Menu action that opens a saved MFTOC or GTIME document in a new closable tab of the parent
 * folder. setParent must be called before run.
 */
public class AbrirAction extends Action {
	ApplicationWindow window;
	private CTabFolder parent;
	private String[] sms;

	public AbrirAction(ApplicationWindow w) {
		window = w;
		setText("Abrir");
	}

	/**
	 * Seteo de parent
	 * 
	 * @param parent
	 * 			  Control "Padre"
	 */
	public void setParent(CTabFolder parent) {
		this.parent = parent;
	}
	
	/**
	 * Setea identificadores necesarios para conexion (idUsuario, password y Pais del usuario)
	 * @param sms
	 */
	public void setSms(String[] sms) {
		this.sms = sms;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		try {
			// Any exception from here on, including a parse failure in documentWrapper, ends in
			// the "mal formado" message box.
			FileDialog fd = new FileDialog(parent.getShell());
			fd.setText("Abrir");
			// Directorio a cargar por defecto
			File f = new File(Util.getPATH() + "/contenedor/backup");
			// The backup directory is created if it is missing, so the dialog always starts there.
			if (!f.exists())
			 f.mkdirs();
			fd.setFilterPath(Util.getPATH() + "/contenedor/backup");
			String file = fd.open();
			// A cancelled dialog returns null, and then nothing happens.
			if (file != null && !file.trim().equals("")) {
				// Only type MFTOC or GTIME with version exactly "1.0" gets a tab. Other documents
				// show an error box. The type is compared without trimming here.
				documentWrapper doc = new documentWrapper(new File(file));
				// Verifica que el objeto a abrir sea del tipo correcto (MFTOC o GTIME)				
				if (doc.getDocType().equals("MFTOC") || doc.getDocType().equals("GTIME")){
					// Verifica que el docum se haya generado con la versi\u00f3n correspondiente a la que actualmente soporta el SIDECO	
						if (doc.getVersion().equals("1.0")) {
							// Apaga el fondo
							Principal.getFondo().setVisible(false);
							final ScrolledComposite sComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
							final CTabItem tb = new CTabItem(parent,SWT.CLOSE);
							tb.setControl(sComposite);
							// Closing the tab also disposes its scrolled content.
							tb.addDisposeListener(e -> sComposite.dispose());
							tb.setText(getNroRef(doc));							
							parent.setSelection(tb);		
							
							// ScrolledComposite does not size its content, so each form gets a
							// fixed size: 820x830 for MFTOC and 820x850 for GTIME.
							Composite composite = new Composite(sComposite,SWT.NULL); 									
							// Instancia el tipo de formulario (disabled y requerido segun el tipo operacion 'C') de acuerdo al documento cargado: MFTOCForm-GTIMEForm*/
							if (doc.getDocType().equals("MFTOC")) {
								composite.setSize(820, 830);						
								new MFTOCForm(composite, "C", sms, doc);
							} else if (doc.getDocType().equals("GTIME")){
								composite.setSize(820, 850);
								new GTIMEForm(composite, "C", sms, doc);
							}
							// EL ScrollComposite debe generar el composite principal
							sComposite.setContent(composite);						
						} else {
							MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
							msnBox.setText("SIDECO");
							msnBox.setMessage("El Documento que intenta abrir tiene una Versi\u00f3n inv\u00e1lida");
							msnBox.open();
						}						
				} else {					
					MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
					msnBox.setText("SIDECO");
					msnBox.setMessage("El Documento que intenta abrir tiene un Tipo inv\u00e1lido");
					msnBox.open();
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
			msnBox.setText("SIDECO");
			msnBox.setMessage("El Documento que intenta abrir est\u00e1 mal formado");
			msnBox.open();
		}	
	}
	
	
	/**
	 * Muestra el nro refencia del docum abierto
	 * @param doc
	 * @return
	 */
	private String getNroRef(documentWrapper doc) {
		// Builds the tab title, for example "Encabezado :: " followed by the reference number. It
		// prefers numero-referencia-original over numero-referencia and returns "NO DATA" when
		// neither exists. It returns an empty string if reading the document throws.
		String nroRef = new String();
		String tpDoc = new String();
		try {
			if (doc.getDocType().equals("MFTOC"))
				tpDoc = "Encabezado :: ";
				else if (doc.getDocType().equals("GTIME"))
						tpDoc = "Gu\u00eda :: ";
				
			if (doc.existAttribute("numero-referencia-original")){
				nroRef = tpDoc + doc.getAttribute("numero-referencia-original");			
			}else
				if (doc.existAttribute("numero-referencia")){
					nroRef = tpDoc + doc.getAttribute("numero-referencia");
				}else
						nroRef = "NO DATA";	
		}
		catch (Exception e) {			
			e.printStackTrace();
		}
		return nroRef;
	}	
}
