package net.beltarel.redbutton.block;

/** Marks blocks that cables may connect to. */
public interface CableConnectable {
}
