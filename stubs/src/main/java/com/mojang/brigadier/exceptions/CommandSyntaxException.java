// Stand-in for Mojang's brigadier: error raised for unknown commands or bad arguments.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
