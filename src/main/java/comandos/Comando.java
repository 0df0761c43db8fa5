/*
 * Base for the subcommands: each instance gets the config singleton, a date formatter built from
 * the CLI date pattern, and its own Operaciones client.
 */
package comandos;

import java.time.format.DateTimeFormatter;

import properties.ConfigProperties;

public abstract class Comando implements Runnable {

	protected final ConfigProperties properties = ConfigProperties.getInstance();

	protected final DateTimeFormatter sdf = DateTimeFormatter.ofPattern(ConfigProperties.getFormatDateCli());

	protected final Operaciones op = new Operaciones();

    public Comando() {
    }

}
