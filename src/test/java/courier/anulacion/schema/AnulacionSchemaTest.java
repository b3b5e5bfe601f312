/*
 * Checks the annulment schema classes. The helper builds a Documento through the ObjectFactory.
 * One test validates the full document, marshals it and looks for fragments in the XML. The other
 * test leaves out the participation and expects validation to fail, either through a false result
 * or a ValidationException. Each test creates its own JAXBContext from the package name, so the
 * tests share no state.
 */
package courier.anulacion.schema;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.jupiter.api.Test;

class AnulacionSchemaTest {

	/** Documento armado como lo arma AnularForm.setAnulacion */
	private Documento anulacion(ObjectFactory of, boolean conParticipaciones) throws Exception {
		Documento documento = of.createDocumento();
		documento.setIdDocumentoServidor("1001");
		documento.setNumeroReferencia("AC-555");
		documento.setTipo("MFTOC");
		documento.setTipoAccion("N");
		documento.setVersion("1.0");
		DocumentoType.FechasType.FechaType fecha = of.createDocumentoTypeFechasTypeFechaType();
		fecha.setNombre("FEM");
		fecha.setValor("01-12-2026");
		DocumentoType.FechasType fechas = of.createDocumentoTypeFechasType();
		fechas.setFecha(fecha);
		documento.setFechas(fechas);
		// The single EMI participation is added only when the flag is set. Without it the document
		// has no issuer, and the second test relies on that to make validation fail.
		if (conParticipaciones) {
			DocumentoType.ParticipacionesType.ParticipacionType p = of.createDocumentoTypeParticipacionesTypeParticipacionType();
			p.setNombre("EMI");
			p.setTipoId("RUT");
			p.setValorId("12345678-5");
			p.setNacionId("CL");
			DocumentoType.ParticipacionesType ps = of.createDocumentoTypeParticipacionesType();
			ps.setParticipacion(p);
			documento.setParticipaciones(ps);
		}
		DocumentoType.ObservacionesType.ObservacionType o = of.createDocumentoTypeObservacionesTypeObservacionType();
		o.setContenido("Error de digitacion");
		o.setLoginUsuario("courier01");
		o.setNombre("MOT");
		DocumentoType.ObservacionesType os = of.createDocumentoTypeObservacionesType();
		// Observations go into the list returned by getObservacion. Dates and participations
		// instead take a single element through a setter.
		os.getObservacion().add(o);
		documento.setObservaciones(os);
		return documento;
	}

	@Test
	void anulacionCompletaValidaYSeEscribe() throws Exception {
		JAXBContext jc = JAXBContext.newInstance("courier.anulacion.schema");
		Documento doc = anulacion(new ObjectFactory(), true);
		// The whole tree must validate before it is marshalled, so the XML checks below always run
		// on a valid document.
		assertTrue(jc.createValidator().validateRoot(doc));
		Marshaller m = jc.createMarshaller();
		StringWriter sw = new StringWriter();
		m.marshal(doc, sw);
		String xml = sw.toString();
		// The type is expected as an attribute, while the other values appear as child elements
		// with hyphenated names.
		assertTrue(xml.contains("tipo=\"MFTOC\""));
		assertTrue(xml.contains("<tipo-accion>N</tipo-accion>"));
		assertTrue(xml.contains("<id-documento-servidor>1001</id-documento-servidor>"));
		assertTrue(xml.contains("<valor-id>12345678-5</valor-id>"));
		assertTrue(xml.contains("<login-usuario>courier01</login-usuario>"));
	}

	@Test
	void anulacionSinEmisorNoValida() throws Exception {
		JAXBContext jc = JAXBContext.newInstance("courier.anulacion.schema");
		boolean valida;
		// A rejected document can show up either as a false return or as a ValidationException.
		// Both are counted as invalid.
		try {
			valida = jc.createValidator().validateRoot(anulacion(new ObjectFactory(), false));
		} catch (javax.xml.bind.ValidationException e) {
			valida = false;
		}
		assertFalse(valida);
	}
}
