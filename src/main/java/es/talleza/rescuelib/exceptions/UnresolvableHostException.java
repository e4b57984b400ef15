package es.talleza.rescuelib.exceptions;

/**
 * None of the DNS servers asked could resolve the host.
 */
public class UnresolvableHostException extends Exception {
}
