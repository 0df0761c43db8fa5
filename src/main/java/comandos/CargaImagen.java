/*
 * Subcommand that uploads one local file for a guide number and type on a given date. It parses
 * the date text with the formatter inherited from Comando. It then passes the parsed date and the
 * other options to Operaciones.uploadFile, which reads the file and makes the HTTP call.
 */
package comandos;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(
        name = "cargaImagen",
        headerHeading = "Uso:%n%n",
        synopsisHeading = "%n",
        descriptionHeading = "%nDescripcion:%n%n",
        parameterListHeading = "%nParametros:%n",
        optionListHeading = "%nOpciones:%n",
        header = "Carga una imagen a un contenedor en Azure Courier",
        description = "Carga una imagen a un contenedor, solicitando informacion como numero de guia, tipo,"
                + "path del archivo local y la fecha ")
public class CargaImagen extends Comando {

    @Option(names = { "-g", "--guia" },
            required = true,
            description = "indicar numero de guia")
    String guia;

    @Option(names = { "-t", "--tipo" },
            required = true,
            description = "indicar si es guia o manifiesto (g o m)")
    String tipo;

    @Option(names = { "-a", "--archivo" },
            required = true,
            description = "indicar el path del archivo (ej: c:\\imagen.jpg)")
    String archivo;

    @Option(names = { "-f", "--fecha" },
            required = true,
            description = "fecha de carga (dd-MM-yyyy ej: 13-08-2021)")
    String fecha;

    @Override
    public void run() {
        try {
            // Every option is marked required, so picocli rejects a missing date before run is
            // called.
            if (fecha != null) {
                LocalDate date = LocalDate.parse(fecha, sdf);
                op.uploadFile(guia, tipo, date, archivo);
            }
        } catch (DateTimeParseException e) {
            // A date that does not match the configured CLI pattern ends here, so no upload is
            // attempted.
            System.out.println("Formato de fecha no soportado");
        }  
    }    
}
