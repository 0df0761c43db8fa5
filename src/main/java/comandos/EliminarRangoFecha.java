/*
 * Subcommand that asks the service to delete the containers within a date range. It splits the
 * range on a colon and parses each half with the CLI formatter. It then passes both dates to
 * Operaciones.deleteByRangeDate, which reformats them for the web service.
 */
package comandos;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(
        name = "eliminarRangoFecha",
        headerHeading = "Uso:%n%n",
        synopsisHeading = "%n",
        descriptionHeading = "%nDescripcion:%n%n",
        parameterListHeading = "%nParametros:%n",
        optionListHeading = "%nOpciones:%n",
        header = "Elimina contenedores dentro de un rango de fechas en Azure Courier",
        description = "Elimina contenedores dentro de un rango una fecha inicial y fecha final")
public class EliminarRangoFecha extends Comando {
	/**
	 * Uses the same format as DescargarRangoFecha: a start date and an end date joined by a colon,
	 * each in the CLI date pattern.
	 */
	@Option(names = { "-r", "--rango-fechas" },
            required = true,
            description = "indica el rango de fechas en formato fechaIni:fechaFin, ej: 03-04-2021:20-04-2021")
	String rango;
	

    @Override
    public void run() {
        // A range with no colon fails on fechas[1] and is reported like a bad date.
        String[] fechas = rango.split(":");
        try {
            LocalDate fechaIni = LocalDate.parse(fechas[0], sdf);
            LocalDate fechaFin = LocalDate.parse(fechas[1], sdf);
            op.deleteByRangeDate(fechaIni, fechaFin);
        } catch (DateTimeParseException | ArrayIndexOutOfBoundsException e) {
        System.out.println("Formato de fecha no soportado");
        }
    }
}
