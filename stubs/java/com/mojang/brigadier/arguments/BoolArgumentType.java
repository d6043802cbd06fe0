// Stand-in for Mojang's brigadier BoolArgumentType (library not served by any registry): true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads only an unquoted word, whereas brigadier's boolean reader also accepts a quoted
        // true or false.
        String value = reader.readUnquotedString();
        if (value.isEmpty()) throw CommandSyntaxException.at(reader, "Expected bool");
        if (!value.equals("true") && !value.equals("false")) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid bool, expected true or false but found '" + value + "'");
        }
        return value.equals("true");
    }
}
