/*
 * Subcommand that asks the service to download the containers in a date range and send them to an
 * email address. It splits the range option on a colon and parses both halves with the CLI
 * formatter. It then checks the address with a loose regex and calls
 * Operaciones.downloadByRangeDate.
 */
package comandos;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.regex.Pattern;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(
        name = "descargarRangoFecha",
        headerHeading = "Uso:%n%n",
        synopsisHeading = "%n",
        descriptionHeading = "%nDescripcion:%n%n",
        parameterListHeading = "%nParametros:%n",
        optionListHeading = "%nOpciones:%n",
        header = "Descarga contenedores dentro de un rango de fechas en Azure Courier",
        description = "Descarga contenedores dentro de un rango una fecha inicial y fecha final")
public class DescargarRangoFecha extends Comando {
    /**
     * Example: 03-04-2021:20-04-2021 splits into 03-04-2021 and 20-04-2021, and any text after a
     * second colon is ignored.
     */
    @Option(names = { "-r", "--rango-fechas" },
            required = true,
            description = "indica el rango de fechas en formato fechaIni:fechaFin, ej: 03-04-2021:20-04-2021")
    String rango;

    @Option(names = { "-m", "--mail" },
            required = true,
            description = "indicar correo destino")
    String correo;

    @Override
    public void run() {
        // The range needs two parts; without a colon, reading fechas[1] fails like a bad date.
        String[] fechas = rango.split(":");
        try {
            LocalDate fechaIni = LocalDate.parse(fechas[0], sdf);
            LocalDate fechaFin = LocalDate.parse(fechas[1], sdf);
            // The address is checked only after both dates parse, so a bad date is reported even
            // when the address is also bad.
            if (validateMail(correo)) {
                op.downloadByRangeDate(correo, fechaIni, fechaFin);
            } else {
                System.out.println("Formato de correo no soportado");
            }
        } catch (DateTimeParseException | ArrayIndexOutOfBoundsException e) {
            System.out.println("Formato de fecha no soportado");
        }
    }

    /**
     * Accepts any text with at least one character before an @ and only non-whitespace after it.
     * The greedy group lets the last @ do the split, so a@b and a@b@c both pass, while a@ fails.
     */
    public boolean validateMail(String correo) {
        final String regexPattern = "^(.+)@(\\S+)$";
        Pattern patron = Pattern.compile(regexPattern);
        return patron.matcher(correo).matches();
    }
}
