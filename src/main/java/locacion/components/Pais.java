package locacion.components;

import courier.gui.util.Lista;
import courier.gui.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Seleccion de un pais del listado paises.properties ("NOMBRE#CD;"), para las
 * ventanas de 300x180 que la usan (sus botones van en y=115)
 */
public class Pais {

	private Lista paises;

	public Pais(Composite parent, String texto) {
		Label label = new Label(parent, SWT.NONE);
		label.setSize(260, 20);
		label.setLocation(20, 20);
		label.setText("Seleccione el Pa\u00eds " + texto + ":");
		// The list shows the names of the NAME#CD entries.
		paises = new Lista(parent, Util.getListado("paises.properties", ";", 0, -1, "#"));
		paises.setPropiedades(20, 55, 0, 250);
	}

	/** Codigo del pais seleccionado */
	public String getCDPais() {
		// Maps the selected name back to its code through paises.properties. Two entries with the
		// same name cannot be told apart.
		return Util.getGlosa(paises.getText(), "paises.properties", "#");
	}

	/** Nombre del pais seleccionado */
	public String getNMPais() {
		return paises.getText();
	}
}
