/*
 * Empty class; PiecePath fills a ten-element array with instances of it.
 */
package com.simple.puzzle;

final class EdgeShape {
}
