// Stand-in for Bukkit's FireworkEffect: one colour and one type, made by its builder.
package org.bukkit;

public record FireworkEffect(Color color, Type type) {
	public enum Type { BURST, BALL_LARGE }

	public static Builder builder() {
		return new Builder();
	}

	public String toString() {
		return color + " " + type;
	}

	public static final class Builder {
		private Color color;
		private Type type;

		public Builder withColor(Color color) {
			this.color = color;
			return this;
		}

		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public FireworkEffect build() {
			return new FireworkEffect(color, type);
		}
	}
}
